// Stand-in for React Native's JavaScriptModule: the JavaScript side's objects that native code
// reaches through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
