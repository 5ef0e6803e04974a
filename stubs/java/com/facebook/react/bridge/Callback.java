// Stand-in for React Native's Callback: a JavaScript function handed to a @ReactMethod; whoever
// plays JavaScript's part (the example host, a test) passes its own and reads what it is given.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
