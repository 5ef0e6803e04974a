package com.lorrovio.vlife;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The base of the app's screens, which draw their own title bar.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, so subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The view with this id in the screen's layout. */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked: a wrong target type throws ClassCastException in the caller, and
        // a missing id gives null.
        return (T) findViewById(id);
    }

    /** The back button's onClick: closes the screen. */
    public void back(View view) {
        // It is public and takes a View so layouts can name it in android:onClick.
        finish();
    }
}
