/*
 * A React Native native module that carries only a name; it declares no methods for JavaScript to
 * call.
 */
package com.lorrovio.openapplets;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by CustomBoardPackage; exposed to JavaScript as "OpenAppletsManager".
 */
public class OpenAppletsModule extends ReactContextBaseJavaModule {

    public OpenAppletsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "OpenAppletsManager";
    }
}
