package com.lorrovio.vlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment the app asked it for; the result goes to
 * the screen that is waiting for it (setListener) and this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the waiting screen hears the result from this separate activity. It is held until
     * release() clears it.
     */
    private static WeChatListener listener;
    private IWXAPI api;

    public static void setListener(WeChatListener weChatListener) {
        listener = weChatListener;
    }

    public static void release() {
        listener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent WeChat cannot handle closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses reach the listener, and any response closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null) {
            listener.onResp(resp.errCode, resp.errStr);
        }
        finish();
    }
}
