/*
 * A bridge module that only carries a React context and a name; it declares no @ReactMethod, so
 * JavaScript can find it but has nothing on it to call.
 */
package com.lorrovio.alipay;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by CustomBoardPackage; exposed to JavaScript as "AliPayManager".
 */
public class AliPayModule extends ReactContextBaseJavaModule {

    public AliPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AliPayManager";
    }
}
