/*
 * Handles requests WeChat sends into the app: a message holding an app-extension object shows its
 * extInfo in a short toast, and any received message relaunches the app through its launch intent.
 */
package com.lorrovio.mobshare;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if ((null != msg)
				&& (msg.mediaObject != null) && (msg.mediaObject instanceof WXAppExtendObject)) {
			String extInfo = ((WXAppExtendObject) msg.mediaObject).extInfo;
			Toast.makeText(this, extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		}
	}
}
