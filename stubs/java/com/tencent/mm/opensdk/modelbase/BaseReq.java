// Stand-in for WeChat's open SDK: a request from WeChat (none is ever made here; see WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
