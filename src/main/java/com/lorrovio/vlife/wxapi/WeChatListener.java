package com.lorrovio.vlife.wxapi;

/**
 * Told the outcome of a WeChat payment: WeChat's error code (0 paid, -1 failed, -2 cancelled) and
 * its message.
 */
public interface WeChatListener {
    /**
     * Called from WXPayEntryActivity.onResp, once per payment response.
     */
    void onResp(int code, String msg);
}
