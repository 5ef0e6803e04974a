/*
 * A bridge module holding only its React context and a name; it declares no @ReactMethod, so
 * JavaScript can look it up but call nothing on it.
 */
package com.lorrovio.alipush;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by CustomBoardPackage; exposed to JavaScript as "BindAliPushManager".
 */
public class BindAliPushModule extends ReactContextBaseJavaModule {

    public BindAliPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BindAliPushManager";
    }
}
