// Stand-in for WeChat's open SDK: WeChat's response, read from the intent (see WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete here; the SDK's BaseResp is abstract.
 */
public class BaseResp {

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type, int errCode, String errStr) {
        this.type = type;
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getType() {
        return type;
    }
}
