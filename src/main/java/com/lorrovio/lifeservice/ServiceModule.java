/*
 * Bridge module, exposed to JavaScript as ServiceManager, that lets script code open
 * LifeServiceActivity for a given customer. It stores the customer code and phone in the
 * UserInformation preferences, and LifeServiceActivity reads them back in onCreate.
 */
package com.lorrovio.lifeservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lorrovio.util.CustomProgressDialog;

public class ServiceModule extends ReactContextBaseJavaModule {
	private final ReactApplicationContext reactContext;
	private CustomProgressDialog dialog;
	private Callback successCallback1;
	
	public ServiceModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	/**
	 * customerCode is stored as both UserId and CustomerCode, and commit finishes before
	 * startActivity, so the new screen sees these values.
	 */
	@ReactMethod
	public void service(final ReadableMap map) {
		String customerCode = map.getString("customerCode");
		String phone = map.getString("phone");
        
        SharedPreferences sf = getCurrentActivity().getSharedPreferences("UserInformation",Activity.MODE_PRIVATE);
		Editor edit = sf.edit();
		edit.putString("UserId", customerCode);
		edit.putString("UserPhone", phone);
		edit.putString("CustomerCode", customerCode);
		edit.commit();
		
		Intent intent =new Intent(getCurrentActivity(), LifeServiceActivity.class);
		getCurrentActivity().startActivity(intent);
	}

	@Override
	public String getName() {
		// JavaScript reaches this module under this name rather than under the class name.
		return "ServiceManager";
	}

}
