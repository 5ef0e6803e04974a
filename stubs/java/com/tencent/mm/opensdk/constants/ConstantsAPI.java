// Stand-in for WeChat's open SDK: the response type of a payment (see WXAPIFactory).
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
