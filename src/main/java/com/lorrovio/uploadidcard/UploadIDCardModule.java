/*
 * React Native bridge module, exposed to JavaScript as UploadIDCardManager, that starts the
 * identity upload flow. uploadIDCard saves the user id, phone and auth mode to the
 * "UserInformation" preferences that the later screens read. It then opens PerfectIDCardActivity
 * and keeps the JavaScript callback in a static field. ReturnValues answers that callback later,
 * so it has to come after an uploadIDCard call.
 */
package com.lorrovio.uploadidcard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class UploadIDCardModule extends ReactContextBaseJavaModule {


    private final ReactApplicationContext reactContext;

    public UploadIDCardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Static so that ReturnValues can reach it without a module instance; each uploadIDCard call
     * replaces the stored callback.
     */
    private static Callback successCallback;

    @Override
    public String getName() {
        return "UploadIDCardManager";
    }

    @ReactMethod
    public void uploadIDCard(String userId ,  String userPhone , String realAuthMode , Callback success) {
        SharedPreferences sp = getCurrentActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE); // 获取Sharedpreferences对象
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserId", userId);
        editor.putString("UserPhone", userPhone);
        // The customer code is stored with the same value as the user id.
        editor.putString("CustomerCode", userId);
        editor.putString("RealAuthMode", realAuthMode);
        // commit writes synchronously, so the values are saved before the next activity reads
        // them.
        editor.commit();
        Intent intent = new Intent(getCurrentActivity(), PerfectIDCardActivity.class);
        getCurrentActivity().startActivity(intent);
        successCallback = success;
    }

    public static void ReturnValues()
    {
        WritableMap params = Arguments.createMap();
        params.putString("status", "1");
        // Sends {status: "1"} to whichever callback the latest uploadIDCard call stored.
        successCallback.invoke(params);
    }


}
