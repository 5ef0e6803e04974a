/*
 * Exposes a React Native module named "InvoiceManager" with one method, invoice. That method
 * copies the customer code and phone from the JavaScript map into "UserInformation" preferences
 * and then opens DzhlcActivity, which reads "CustomerCode" from the same preferences. It needs a
 * current activity to be present when it is called.
 */
package com.lorrovio.dzhlc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lorrovio.util.CustomProgressDialog;

public class ElectronicModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    private CustomProgressDialog dialog;

    private Callback successCallback1;

    public ElectronicModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks up this module under this name.
        return "InvoiceManager";
    }



    @ReactMethod
    public void invoice(ReadableMap params){ //电子发票传参
        // The same code is stored under both "UserId" and "CustomerCode".
        String customerCode=params.getString("customerCode");
        String phone=params.getString("phone");
        SharedPreferences sharedPreferences= getCurrentActivity().getSharedPreferences("UserInformation",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserId",customerCode);
        editor.putString("UserPhone",phone);
        editor.putString("CustomerCode", customerCode);
        // commit writes synchronously, so the new code is saved before DzhlcActivity starts and
        // reads it in onCreate.
        editor.commit();
        Intent intent=new Intent(getCurrentActivity(),DzhlcActivity.class);
        getCurrentActivity().startActivity(intent);
    }




}
