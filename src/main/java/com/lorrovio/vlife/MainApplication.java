package com.lorrovio.vlife;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mob.MobSDK;

/**
 * The app's Application: makes the react context that React Native hands the native modules, and
 * sends events to JavaScript. Screens create it with new to call emitEvent, so the context it
 * reaches is held statically.
 */
public class MainApplication extends Application {

    private static ReactApplicationContext reactContext;

    @Override
    public void onCreate() {
        super.onCreate();
        reactContext = new ReactApplicationContext(this);
        MobSDK.init(this);
    }

    public static ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public void emitEvent(String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
