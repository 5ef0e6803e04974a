/*
 * Gives React Native a method that saves the contract to preview in shared preferences and then
 * opens PreviewContractActivity, which reads those values back in its onCreate.
 */
package com.lorrovio.dicontract;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorrovio.util.CustomProgressDialog;

//Android React Native 桥接原生代码
public class PreviewContractModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private Callback successCallback1;
    private CustomProgressDialog dialog;

    public PreviewContractModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Called from JavaScript. The three values are saved before the activity starts, because the
     * activity reads them only once, in onCreate.
     */
    @ReactMethod
    public void previewContract(String ContractCode, String SourceType, String UserId) {
        //将用户编号和合同信息存入偏好设置
        SharedPreferences preferences = getCurrentActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UserId", UserId);
        editor.putString("ContractCode", ContractCode);
        editor.putString("SourceType", SourceType);
        // commit writes synchronously, so the values are already stored when the new activity
        // reads them.
        editor.commit();

        //跳转合同预览页面
        Intent previewContract = new Intent(getCurrentActivity(), PreviewContractActivity.class);
        //跳转
        getCurrentActivity().startActivity(previewContract);

    }

    @Override
    public String getName() {
        // JavaScript code reaches this module under this name.
        return "PreviewContractManager";
    }
}
