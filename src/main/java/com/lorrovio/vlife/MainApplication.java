package com.lorrovio.vlife;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorrovio.CustomBoardPackage;
import com.mob.MobSDK;

import java.util.List;

/**
 * The app's Application: makes the react context and, through CustomBoardPackage, the native
 * modules React Native registers, and sends events to JavaScript. Screens create it with new to
 * call emitEvent, so the context it reaches is held statically.
 */
public class MainApplication extends Application {

    /**
     * Static because screens call emitEvent on instances made with new, whose onCreate never runs.
     */
    private static ReactApplicationContext reactContext;
    private static List<NativeModule> modules;

    @Override
    public void onCreate() {
        super.onCreate();
        reactContext = new ReactApplicationContext(this);
        MobSDK.init(this);
        // Runs after reactContext is set, since the modules are given it. The list is kept for
        // getModules.
        modules = new CustomBoardPackage().createNativeModules(reactContext);
    }

    public static ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public static List<NativeModule> getModules() {
        return modules;
    }

    public void emitEvent(String eventName, WritableMap params) {
        // Uses the static context, so the app's onCreate must have run.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
