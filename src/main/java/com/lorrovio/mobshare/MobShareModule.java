/*
 * Provides a React Native module that opens a one-tap share sheet and runs WeChat or QQ
 * third-party login. loginThree stores the JS callback and starts a platform authorization. On
 * success, the WeChat path reads the unionid from the platform's exported data, while the QQ path
 * first posts the QQ user id and token to a server to get a unionId. Both paths then call
 * GetCustomerByOpenId, which looks up the customer and answers JS with a JSON string carrying flag
 * Y, N or F. The progress dialog, callback and QQ unionid live in fields shared by these steps, so
 * a login started before the previous one finishes overwrites them.
 */
package com.lorrovio.mobshare;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.MobSDK;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobShareModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;
  public MobShareModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }
  @Override
  public String getName() {
    // JS reaches this module under this name, and it also names the module in the native module
    // registry.
    return "MobShareManager";
  }
  @ReactMethod
  public void showShare(String title, String text, String iconurl, String linkurl) {
    // Records the privacy-policy grant as accepted before the share sheet is built, so the SDK is
    // cleared to run the share.
    MobSDK.submitPolicyGrantResult(true, null);
    /* 快捷分享入口 */
    OnekeyShare oks = new OnekeyShare();
    // title标题，微信、QQ、QQ空间等平台使用
    oks.setTitle(title);
    // titleUrl QQ和QQ空间跳转链接
    oks.setTitleUrl(linkurl);
    // text是分享文本，所有平台都需要这个字段
    oks.setText(text);
    // imageUrl网络图片的url地址，在支持网络图片的平台都可以使用

    oks.setImageUrl(iconurl);
    // url仅在微信（包括好友和朋友圈）中使用
    oks.setUrl(linkurl);
    // 启动分享GUI
    oks.show(MobSDK.getContext());
  }
  /**
   * Shared by the customer lookup and the QQ unionId request; each of their handlers dismisses it
   * only when it is non-null.
   */
  private CustomProgressDialog dialog;
  private static final int MSG_USERID_FOUND = 1;
  private static final int MSG_LOGIN = 2;
  private static final int MSG_AUTH_CANCEL = 3;
  private static final int MSG_AUTH_ERROR = 4;
  private static final int MSG_AUTH_COMPLETE = 5;
  /**
   * Set by loginThree and invoked either by LoginFailed or by the lookup's success path, so every
   * finished login answers through the most recently stored callback.
   */
  private com.facebook.react.bridge.Callback loginCallback;
  /**
   * Phone, CustomerCode and loginResult keep the values from the last customer lookup.
   */
  private String Phone;
  private String CustomerCode;
  private String loginResult;
  /**
   * Written by the QQ unionId response and read by GetCustomerByOpenId only when Type is "QQ".
   */
  private String QQunionid;

  /**
   * A way of "1" starts WeChat login and "2" starts QQ login. Any other value, null included,
   * starts nothing, so the stored callback is never invoked.
   */
  @ReactMethod
  public void loginThree(String way, com.facebook.react.bridge.Callback successCallback) {
    //微信登录
    if (way!=null&&"1".equals(way)) {
      WXLogin();
    }
    //QQ登录
    if (way!=null&&"2".equals(way)) {
      QQLogin();
    }
    // Replaces the callback from any earlier call.
    loginCallback=successCallback;
  }

  /**
   * Drops the stored WeChat account so each login authorizes again; showUser then authorizes and
   * fetches the user, and the outcome arrives in the listener below.
   */
  public void WXLogin(){
    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
    plat.removeAccount(true);
    plat.SSOSetting(false);  //设置false表示使用SSO授权方式
    plat.setPlatformActionListener(new PlatformActionListener() {
      @Override
      public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d("ShareSDK", "onComplete ---->  登录成功" + platform.getDb().exportData());
        String access_token = getCurrentActivity().getSharedPreferences("access_token", Activity.MODE_PRIVATE).getString("access_token", "");
        String openId = platform.getDb().getUserName();
        String faceAdd = platform.getDb().getUserIcon();
        String weixinId = platform.getDb().getUserId();
        String sex = platform.getDb().getUserGender();

        //跳到主线程更新UI
        getCurrentActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            //获取微信登陆返回参数
            try {
              JSONObject jsonObject=new JSONObject(platform.getDb().exportData());
              // getString throws if the export has no "unionid", which skips the lookup and tells
              // JS the login failed.
              String unionid=jsonObject.getString("unionid");
              // For WeChat, the unionid goes in the Openid slot, the QQ and Weibo ids stay empty,
              // and the full export is passed along to be merged into the result.
              GetCustomerByOpenId(unionid,"","",platform.getDb().exportData(),"wx");
            } catch (JSONException e) {
              e.printStackTrace();
              LoginFailed("wx");
            }
          }
        });
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.toString());
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.getStackTrace().toString());
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.getMessage());
        LoginFailed("wx");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        Log.d("ShareSDK", "onCancel ---->  登录取消");
        LoginFailed("wx");
      }
    });
    plat.showUser(null);//授权并获取用户信息
  }

  //  调用接口 /api/Customer/GetCustomerByOpenId
  //  返回客户备案电话 Phone
  private void GetCustomerByOpenId(final String Openid, final String QQOpenid, final String WBOpenid, final String platformData, final String Type ) {
    // Shown before the request; the success, failure and parseResponse handlers all try to dismiss
    // it.
    dialog = CustomProgressDialog.show(getCurrentActivity(), "努力加载中...", false, null);
    RequestParams params =new RequestParams();
    params.put("apiUserid","10007");
    params.put("signature",Url.GetDate());
// Openid 微信 openid
// QQOpenid QQopenid
// WBOpenid 微博Openid
    params.put("Openid", Openid);
    params.put("QQOpenid", QQOpenid);
    params.put("WBOpenid", WBOpenid);
    // Because parseResponse returns null, the typed response is always null, and only
    // rawJsonResponse is parsed below.
    HttpClient.post("https://webapi.rental-app.example:8443/api/Customer/GetCustomerByOpenId", params, new BaseJsonHttpResponseHandler<Object>() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        if (dialog != null) {
          dialog.dismiss();
        }
        Log.e("根据openid获取客户信息接口",rawJsonResponse);
        try {
          JSONObject jsonObject = new JSONObject(rawJsonResponse);//解析
          String Code = jsonObject.getString("Code");
          // Code "1" takes Phone and CustomerCode from Data and builds flag Y. If either field is
          // missing, the code throws and ends in LoginFailed.
          if ("1".equals(Code)) {
            JSONObject Data=jsonObject.getJSONObject("Data");
            Phone = Data.getString("Phone");
            CustomerCode = Data.getString("CustomerCode");
            JSONObject status=new JSONObject();
            status.put("flag","Y");
            status.put("CustomerCode",CustomerCode);
            status.put("Phone",Phone);
            status.put("Type",Type);
            if (Type.equals("QQ")){
              status.put("unionid",QQunionid);
            }
            // Splices two JSON objects as text: {"flag":"Y","Type":"wx"} becomes
            // {"flag":"Y","Type":"wx", and {"unionid":"u"} becomes "unionid":"u"}, giving one
            // object. Only the closing brace of the first and the opening brace of the second go.
            String statusFields=status.toString().substring(0,status.toString().length()-1)+",";
            // Drops the leading brace of the platform export, which must be JSON object text for
            // the spliced result to stay valid.
            String platformFields=platformData.substring(1);
            loginResult=statusFields+platformFields;
          }
          else if("-102".equals(Code)){
            JSONObject status=new JSONObject();
            status.put("flag","N");
            status.put("Type",Type);
            if (Type.equals("QQ")){
              status.put("unionid",QQunionid);
            }
            String statusFields=status.toString().substring(0,status.toString().length()-1)+",";
            String platformFields=platformData.substring(1);
            loginResult=statusFields+platformFields;
          }
          // Any other Code is a refusal: JS is told the login failed.
          else {
            LoginFailed(Type);
            return;
          }
          // Wraps the merged object, so {"flag":"N","Type":"wx",...} becomes
          // {"loginStatus":{"flag":"N","Type":"wx",...}}.
          loginResult="{\"loginStatus\":"+loginResult+"}";
          loginCallback.invoke(loginResult);
        } catch (JSONException e) {
          e.printStackTrace();
          LoginFailed(Type);
        }
      }
      @Override
      protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        if (dialog != null) {
          dialog.dismiss();
        }
        return null;
      }
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
        if (dialog != null) {
          dialog.dismiss();
        }
        LoginFailed(Type);
      }
    });
  }

  // A login that ends without the customer lookup's answer (cancelled, failed or refused) reaches
  // JS as flag "F", so the JS call still completes.
  private void LoginFailed(String Type) {
    // For example, Type "QQ" yields {"loginStatus":{"flag":"F","Type":"QQ"}}; Type is inserted as
    // text without escaping.
    loginCallback.invoke("{\"loginStatus\":{\"flag\":\"F\",\"Type\":\""+Type+"\"}}");
  }

  /**
   * Same flow as WXLogin, except that a successful authorization hands the platform to OnComplete
   * instead of reading a unionid directly.
   */
  public void QQLogin(){
    Platform plat = ShareSDK.getPlatform(QQ.NAME);
    plat.removeAccount(true);
    plat.SSOSetting(false);  //设置false表示使用SSO授权方式
    plat.setPlatformActionListener(new PlatformActionListener() {
      @Override
      public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d("ShareSDK", "onComplete ---->  登录成功" + platform.getDb().exportData());
        OnComplete(platform);
      }
      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.toString());
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.getStackTrace().toString());
        Log.d("ShareSDK", "onError ---->  登录失败" + throwable.getMessage());
        LoginFailed("QQ");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        Log.d("ShareSDK", "onCancel ---->  登录取消");
        LoginFailed("QQ");
      }
    });
    plat.showUser(null);//授权并获取用户信息
  }
  /**
   * Runs on the UI thread: it posts the QQ user id, type "QQ", the QQ token and a stored access
   * token, then feeds the returned unionId into the customer lookup.
   */
  private void OnComplete(final Platform platform) {
    getCurrentActivity().runOnUiThread(new Runnable() {
      public void run() {
        // Reads the value saved under "access_token" in private preferences, or an empty string
        // when nothing has been saved.
        String access_token = getCurrentActivity().getSharedPreferences("access_token", Activity.MODE_PRIVATE).getString("access_token", "");
        String openId = platform.getDb().getUserName();
        String faceAdd = platform.getDb().getUserIcon();
        String qqUserId = platform.getDb().getUserId();
        String sex = platform.getDb().getUserGender();

        RequestParams params = new RequestParams();
        params.put("openId", qqUserId);
        params.put("type", "QQ");
        params.put("qqToken", platform.getDb().getToken());

        params.put("access_token", access_token);
        HttpClient.post("https://crm.rental-app.example/Api/Account/IsFirstLogin", params, new BaseJsonHttpResponseHandler<Object>() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
            if (dialog != null) {
              dialog.dismiss();
            }

            //unionId:YYYYYY
            //openId:XXXXXX
            Log.e("获取unionid",rawJsonResponse);
            try {
              JSONObject jsonObject = new JSONObject(rawJsonResponse);//解析
              // Stored in a field because GetCustomerByOpenId adds it to the result for Type "QQ";
              // a missing "unionId" throws, no lookup is made and JS is told the login failed.
              QQunionid = jsonObject.getString("unionId");
              // The QQ unionId goes in the QQOpenid slot, with empty WeChat and Weibo ids.
              GetCustomerByOpenId("",QQunionid,"",platform.getDb().exportData(),"QQ");
            } catch (JSONException e) {
              e.printStackTrace();
              LoginFailed("QQ");
            }

          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            if (dialog != null) {
              dialog.dismiss();
            }
            LoginFailed("QQ");
          }

          @Override
          protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            if (dialog != null) {
              dialog.dismiss();
            }
            return null;
          }
        });
      }
    });
  }
}
