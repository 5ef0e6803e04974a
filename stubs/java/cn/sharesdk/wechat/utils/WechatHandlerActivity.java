// Stand-in for ShareSDK's WechatHandlerActivity (WeChat is not here): the activity WeChat calls
// back. On create it reads the request "WeChat" put in the intent that opened it, as the WeChat
// stand-in (WXAPIFactory) does: extras _wxapi_command_type (3 WeChat asks the app for a message,
// 4 WeChat shows a message from the app) and _wxappextendobject_extInfo (the message's app data),
// hands the message to one of the two methods below, and finishes. Nothing is sent by itself:
// only a test, or whoever starts the screen with such an intent, gives a request.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXAppExtendObject appData = new WXAppExtendObject();
        appData.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = appData;
        int command = intent.getIntExtra("_wxapi_command_type", 0);
        if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(message);
        } else if (command == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(message);
        }
        finish();
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }
}
