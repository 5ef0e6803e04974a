package com.lorrovio.vlife;

import android.app.Activity;
import android.view.View;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends Activity {

    /** The view with this id in the screen's layout. */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    /** The back button's onClick: closes the screen. */
    public void back(View view) {
        finish();
    }
}
