/*
 * Exposes a React Native module, registered as DoorLockManager, that saves the user's code and
 * phone and then decides which lock screen to open. doorLock stores the values in the
 * UserInformation preferences and calls GetCustomerPower, which asks the server for the doors this
 * phone may open. Only when that list has entries does getGesturePassword query the app password
 * state and start one of the lock activities. The two requests are chained through their success
 * callbacks, and the fields UserPhone and dialog carry state between the steps.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.entity.DoorLockQuery;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LockModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public LockModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this name, not under the class name.
    return "DoorLockManager";
  }

  /**
   * Filled from the Data array of GetCustomerPower; entries accumulate across calls because
   * nothing here removes them.
   */
  private ArrayList<DoorLockQuery> mList = new ArrayList<DoorLockQuery>();

  /**
   * Set by doorLock and read by both requests, so doorLock must run before either request is sent.
   */
  private String CustomerCode;
  private String UserPhone;
  private CustomProgressDialog dialog;
  private com.facebook.react.bridge.Callback successCallback1;

  @ReactMethod
  public void doorLock(ReadableMap userinfo) {
    // Expects customerCode and phone keys in the map. The same code is saved under both UserId and
    // CustomerCode, and OpenLock later reads UserId and UserPhone from this same UserInformation
    // file.
    CustomerCode = userinfo.getString("customerCode");
    UserPhone = userinfo.getString("phone");

    // Store the user's data for the lock screens
    SharedPreferences sp = getCurrentActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("UserId",CustomerCode);
    editor.putString("UserPhone",UserPhone);
    editor.putString("CustomerCode",CustomerCode);
    // commit writes synchronously, so the values are stored before the request below starts and
    // before any lock activity reads them.
    editor.commit();

    // Starts the request chain; nothing is returned to JavaScript, and the outcome is a started
    // activity or a toast.
    GetCustomerPower();
  }

  private void GetCustomerPower() {
    RequestParams params = new RequestParams();
    params.put("apiUserid", "10007");
    params.put("signature", Url.GetDate());
    params.put("Phone", UserPhone);
    // CustomerCode is sent empty, so only the phone identifies the user in this request.
    params.put("CustomerCode", "");
    HttpClient.post("https://api.lockhub.example:8443/api/Intellig/GetCustomerPower", params, new BaseJsonHttpResponseHandler() {

      @Override
      protected Object parseResponse(String rawJsonData, boolean isFailure)
              throws Throwable {
        // Returning null skips the handler's JSON parsing, so the response argument is always null
        // and onSuccess parses rawJsonResponse itself.
        return null;
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, Object errorResponse) {
        // On a network failure only a toast appears; no lock screen opens.
        Toast.makeText(getCurrentActivity(), "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        Log.e("\u95e8\u9501\u6570\u636e\u67e5\u8be2", "----"+rawJsonResponse);
        try {
          JSONObject obj = new JSONObject(rawJsonResponse);

          // Data must be a JSON array; a missing key or another type throws and lands in the catch
          // below.
          JSONArray arry = obj.getJSONArray("Data");
          // With an empty array neither the password query nor any activity runs, so the user sees
          // nothing further.
          if (arry.length() > 0) {
            for (int i = 0; i < arry.length(); i++) {
              JSONObject item = arry.getJSONObject(i);
              DoorLockQuery doorLock = JSON.parseObject(item.toString(),
                      DoorLockQuery.class);
              mList.add(doorLock);
            }
            // The password query runs once after the whole list is parsed, not once per door.
            getGesturePassword();
          }
        } catch (Exception e) {
          // Any parse failure, of the outer object or of a single entry, opens IntelligentLock
          // instead of a lock screen.
          Intent intent = new Intent(getCurrentActivity(), IntelligentLock.class);
          getCurrentActivity().startActivity(intent);
          e.printStackTrace();
        }
      }
    });
  }
  /*
   * Queries whether the user has set an app (gesture) password
   */
  protected void getGesturePassword() {
    // The dialog is kept in a field so the failure, success and error paths below can each dismiss
    // it.
    dialog = CustomProgressDialog.show(getCurrentActivity(), "\u52aa\u529b\u52a0\u8f7d\u4e2d...", false, null);

    RequestParams params = new RequestParams();
    params.put("apiUserid", "10007");
    params.put("signature", Url.GetDate());
    params.put("Phone", UserPhone);
    HttpClient.post("https://api.lockhub.example:8443/api/Customer/GetCustomerAppPwd", params,
            new BaseJsonHttpResponseHandler() {

              @Override
              public void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(getCurrentActivity(), "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",Toast.LENGTH_SHORT).show();
                if (dialog !=null){
                  dialog.dismiss();
                }
              }

              @Override
              protected Object parseResponse(String rawJsonData, boolean isFailure)
                      throws Throwable {
                return null;
              }


              @Override
              public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // Dismissed first so the dialog closes whichever branch runs next.
                if (dialog !=null){
                  dialog.dismiss();
                }
                // the response carries the app password, so only the status is logged
                Log.e("\u662f\u5426\u8bbe\u7f6e\u5bc6\u7801", "----"+statusCode);
                try {
                  JSONObject jb = new JSONObject(rawJsonResponse);
                  String Code = jb.getString("Code");
                  String Msg = jb.getString("Msg");
                  String IsResult = jb.getString("IsResult");
                  // No password data returned
                  String Data =jb.getString("Data");

                  // getString returns the text "null" when the JSON value is null, so this detects
                  // a missing password. The OpenOrOff flag then chooses between
                  // SetGesturesPwdActivity and OpenLock.
                  if (Data.equals("null")) {

                    SharedPreferences sp = getCurrentActivity().getSharedPreferences("OpenOrOff", Context.MODE_PRIVATE);
                    boolean isOpenOrOff = sp.getBoolean("isOpenOrOff", false);
                    if (isOpenOrOff){
                      Log.e("\u662f\u5426\u6709\u6570\u636e", "----"+Data);
                      Intent openlock = new Intent(getCurrentActivity(), SetGesturesPwdActivity.class);
                      getCurrentActivity().startActivity(openlock);
                    }else {
                      Intent openlock = new Intent(getCurrentActivity(), OpenLock.class);
                      getCurrentActivity().startActivity(openlock);
                    }
                  }


                  JSONObject appPwdInfo = jb.getJSONObject("Data");
                  String IsSetApp = appPwdInfo.getString("IsSetApp");
                  String AppPwd = appPwdInfo.getString("AppPwd");
                  boolean update =false;
                  // Only IsSetApp equal to "1" sets update and can lead to the countdown; any
                  // other value opens OpenLock.
                  if (IsSetApp.equals("1")) {
                    update = true;
                    // Seconds elapsed since the stored time
                    Long presentTime = new Date().getTime();
                    SharedPreferences sp = getCurrentActivity().getSharedPreferences("time", Context.MODE_PRIVATE);
                    Long times = sp.getLong("times", 0);
                    SharedPreferences spsucess = getCurrentActivity().getSharedPreferences("repairPwd",Context.MODE_PRIVATE);
                    String  isSuccess =  spsucess.getString("isSuccess","");
                    // Whole seconds since the stored time. For example, with 1,000,000 stored and
                    // now at 1,650,000, this gives 650, which passes the 600 check below. With
                    // nothing stored, the default 0 makes it the full epoch seconds, also above
                    // 600.
                    int elapsedSeconds = (int) ((presentTime - times) / 1000);
                    SharedPreferences count = getCurrentActivity().getSharedPreferences("countTimes",Context.MODE_PRIVATE);
                    String tims = count.getString("000","");

                    // The timer is only consulted when countTimes holds "111" under key "000";
                    // otherwise SetGesturesSuccess opens at once.
                    if(tims.equals("111")){
                      // After 600 seconds (ten minutes) SetGesturesSuccess opens. Before that, a
                      // "1" stored as isSuccess in repairPwd also leads there; otherwise the
                      // countdown screen opens.
                      if(elapsedSeconds>=600){
                        Intent openlock = new Intent(getCurrentActivity(), SetGesturesSuccess.class);
                        getCurrentActivity().startActivity(openlock);
                      }else{
                        if(isSuccess.equals("1")){
                          Intent openlock = new Intent(getCurrentActivity(), SetGesturesSuccess.class);
                          getCurrentActivity().startActivity(openlock);
                        } else{
                          // Still locked out: show the countdown
                          Intent openlock = new Intent(getCurrentActivity(), CountDownActivity.class);
                          getCurrentActivity().startActivity(openlock);
                        }
                      }
                    }else{
                      Intent openlock = new Intent(getCurrentActivity(), SetGesturesSuccess.class);
                      getCurrentActivity().startActivity(openlock);
                    }
                  } else {
                    Intent openlock = new Intent(getCurrentActivity(), OpenLock.class);
                    getCurrentActivity().startActivity(openlock);
                  }
                  // Reached after the chosen activity has started, whenever Data parsed as an
                  // object. update mirrors whether IsSetApp was "1", and password holds AppPwd.
                  SharedPreferences sp= getCurrentActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor=sp.edit();
                  editor.putBoolean("update", update);
                  editor.putString("password", AppPwd);
                  editor.commit();

                } catch (Exception e) {
                  e.printStackTrace();
                  // The dialog was already dismissed at the top of onSuccess; this second dismiss
                  // covers only the error path.
                  if (dialog !=null){
                    dialog.dismiss();
                  }
                }
              }
            });
  }
}
