/*
 * A bridge module with only a React context and a name; it declares no @ReactMethod, leaving
 * JavaScript nothing to call on it.
 */
package com.lorrovio.baidumap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by CustomBoardPackage; exposed to JavaScript as "ShowBaiduMapManager".
 */
public class ShowBaiduMapModule extends ReactContextBaseJavaModule {

    public ShowBaiduMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ShowBaiduMapManager";
    }
}
