package com.lorrovio.baidumap;

import android.app.Activity;

/**
 * The map screen whose list of map apps MapListAdapter fills.
 */
public class MyMapActivity extends Activity {
}
