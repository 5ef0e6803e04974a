// Stand-in for React Native's ReadableMap: a JavaScript object passed to a @ReactMethod.
package com.facebook.react.bridge;

public interface ReadableMap {

    String getString(String name);
}
