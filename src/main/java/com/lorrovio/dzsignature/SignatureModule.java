/*
 * React Native module, registered as "SignatureManager", whose signature method saves the customer
 * code and phone passed from JavaScript into the "UserInformation" preferences and then opens
 * SignatureDetailsActivity. That activity reads the same keys in onCreate.
 */
package com.lorrovio.dzsignature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lorrovio.util.CustomProgressDialog;

public class SignatureModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private CustomProgressDialog dialog;
    private Callback successCallback1;


    public SignatureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "SignatureManager";
    }

    @ReactMethod
    public void signature(ReadableMap params) {
        // The same customerCode is stored under both "UserId" and "CustomerCode".
        String customerCode = params.getString("customerCode");
        String phone = params.getString("phone");
        SharedPreferences.Editor editor = getCurrentActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE).edit();
        editor.putString("UserId", customerCode);
        editor.putString("UserPhone", phone);
        editor.putString("CustomerCode", customerCode);
        // commit writes synchronously, so the values are in place before the activity starts and
        // reads them in onCreate.
        editor.commit();
        Intent intent = new Intent(getCurrentActivity(), SignatureDetailsActivity.class);
        getCurrentActivity().startActivity(intent);
    }

}
