/*
 * React Native module registered as "HydropowerManager". Its hydropower method takes a map with
 * customerCode and phone, and sets BalanceIsZeroType to "1" in three preference files. It then
 * caches the user details and resets the coupon selection in SelectedCoupon, SelectedCoupon1 and
 * SelectedCoupon2 before starting HydropowerPaymentActivity from the current activity.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 水电燃
 */
public class HydropowerModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private Callback successCallback1;

    @Override
    public String getName() {
        // The name JavaScript uses to reach this module.
        return "HydropowerManager";
    }

    public HydropowerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Callable from JavaScript; option must hold string values under "customerCode" and "phone".
     */
    @ReactMethod
    public void hydropower(final ReadableMap option) {
        String customerCode = option.getString("customerCode");
        String phone = option.getString("phone");

        // Each of the three files gets the same key set to "1".
        SharedPreferences preferences = getCurrentActivity().getSharedPreferences("BalanceIsZeroType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BalanceIsZeroType","1");
        editor.commit();

        SharedPreferences preferences1 = getCurrentActivity().getSharedPreferences("BalanceIsZeroType1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences1.edit();
        editor1.putString("BalanceIsZeroType","1");
        editor1.commit();

        SharedPreferences preferences2 = getCurrentActivity().getSharedPreferences("BalanceIsZeroType2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferences2.edit();
        editor2.putString("BalanceIsZeroType","1");
        editor2.commit();

        //缓存用户信息
        SharedPreferences preferences_ = getCurrentActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
        // The customer code is stored under both UserId and CustomerCode.
        SharedPreferences.Editor editor_ = preferences_.edit();
        editor_.putString("UserId", customerCode);
        editor_.putString("UserPhone", phone);
        editor_.putString("CustomerCode", customerCode);
        editor_.commit();
        //缓存电费的相关信息
        SharedPreferences preferences4 = getCurrentActivity().getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor4 = preferences4.edit();
        editor4.putString("CountPrice", "0");
        editor4.putInt("Count", 0);
        editor4.putString("str1", "");
        editor4.putString("Money", "30");
        editor4.commit();
        //缓存水费的相关信息
        SharedPreferences preferences5 = getCurrentActivity().getSharedPreferences("SelectedCoupon1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor5 = preferences5.edit();
        editor5.putString("CountPrice", "0");
        editor5.putInt("Count", 0);
        editor5.putString("str1", "");
        editor5.putString("Money", "30");
        editor5.commit();
        //缓存热水费的相关信息
        SharedPreferences preferences6 = getCurrentActivity().getSharedPreferences("SelectedCoupon2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor6 = preferences6.edit();
        editor6.putString("CountPrice", "0");
        editor6.putInt("Count", 0);
        editor6.putString("str1", "");
        editor6.putString("Money", "30");
        editor6.commit();
        // Every write above uses commit, which saves synchronously, so the values are on disk
        // before the payment screen starts.
        Intent intent=new Intent(getCurrentActivity(),HydropowerPaymentActivity.class);
        getCurrentActivity().startActivity(intent);
    }
}
