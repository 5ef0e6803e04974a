// Stand-in for ShareSDK's WXAppExtendObject (WeChat is not here): app data inside a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
