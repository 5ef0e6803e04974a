// Stand-in for ShareSDK's WechatHandlerActivity (WeChat is not here): the activity WeChat calls
// back, handing its requests to these two methods.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }
}
