package com.lorrovio.vlife;

import com.facebook.react.ReactActivity;

/**
 * The app's launcher activity, the screen React Native runs the JavaScript app in; the native
 * modules open their screens from it.
 */
public class MainActivity extends ReactActivity {
}
