/*
 * React Native module exposing a vShowBaiduMap method to JavaScript; it keeps the application
 * context handed to it at construction.
 */
package com.lorrovio.vbaidumap;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

//自定义类继承ReactContextBaseJavaModule
public class vShowBaiduMapModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  private Callback  successCallback1;

  public vShowBaiduMapModule(ReactApplicationContext reactContext) {  super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript reaches this module by this exact string, so renaming it breaks callers on that
    // side.
    return "vShowBaiduMapManager";
  }

  @ReactMethod
  public void vShowBaiduMap(){

  }





}
