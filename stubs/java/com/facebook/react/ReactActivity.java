// Stand-in for React Native's ReactActivity: the app's screen that React Native runs the JavaScript
// app in (here a blank one). When it resumes it becomes the react context's current activity, as
// React Native makes it (see ReactApplicationContext).
package com.facebook.react;

import android.app.Activity;

public class ReactActivity extends Activity {
}
