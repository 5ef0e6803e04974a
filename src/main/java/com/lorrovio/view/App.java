/*
 * Application subclass holding one process-wide static map from string keys to long values.
 */
package com.lorrovio.view;

import android.app.Application;

import java.util.Map;

public class App extends Application {

	public static Map<String,Long> map ;
}
