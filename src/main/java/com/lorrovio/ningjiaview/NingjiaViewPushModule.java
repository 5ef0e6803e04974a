/*
 * Gives JS a NingjiaViewManager module whose single call builds a URL with query parameters and
 * hands it to the system as a VIEW intent, so whichever app handles that URI opens it from the
 * current activity.
 */
package com.lorrovio.ningjiaview;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorrovio.util.Url;

public class NingjiaViewPushModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;
  private Callback successCallback1;
  public NingjiaViewPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }
  @Override
  public String getName() {
    return "NingjiaViewManager";
  }

  @ReactMethod
  public void ningjiaview( String phone, String name, String sex,String date,String recommend, String url) {
    // Only name and recommend pass through Url.base64; phone, sex and date are appended unencoded.
    // For example, phone 123 and sex 1 become ?phone=123&...&sex=1 as given.
    String    link=url+"?phone="+phone+"&name="+ Url.base64(name)+"&sex="+sex+"&date="+date+"&recommend="+Url.base64(recommend);
    Intent intent =new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri uri=Uri.parse(link);
    intent.setData(uri);
    getCurrentActivity().startActivity(intent);
  }
}
