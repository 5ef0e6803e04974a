// Stand-in for WeChat's open SDK (the WeChat app and WeChat Pay are not here, and the served SDK
// fails bytecode verification under Robolectric): the IWXAPI it makes only reads a result that
// "WeChat" put in the intent opening the app's entry screen: extras _wxapi_command_type (5 for a
// payment), _wxapi_baseresp_errcode (0 paid, -1 failed, -2 cancelled), _wxapi_baseresp_errstr.
// Nothing is paid here: only a test that starts the entry screen with such an intent gives a result.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    /**
     * Context and appId are ignored here; the SDK's API keeps and uses them.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra("_wxapi_baseresp_errcode", -1),
                        intent.getStringExtra("_wxapi_baseresp_errstr")));
                return true;
            }
        };
    }
}
