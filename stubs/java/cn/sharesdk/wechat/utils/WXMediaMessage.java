// Stand-in for ShareSDK's WXMediaMessage (WeChat is not here): a message WeChat hands the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
