// Stand-in for React Native's WritableMap: an object the native side hands to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}
