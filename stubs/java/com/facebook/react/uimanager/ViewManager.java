// Stand-in for React Native's ViewManager: this project exposes no native views, so the type is
// only named by ReactPackage.createViewManagers.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
