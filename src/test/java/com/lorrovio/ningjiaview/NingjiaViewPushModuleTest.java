/*
 * Checks that ningjiaview opens the given link in a view intent from the current activity, with
 * the user's details added as query parameters.
 */
package com.lorrovio.ningjiaview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.vlife.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NingjiaViewPushModuleTest {

    @Test
    public void ningjiaviewOpensTheLinkWithTheUsersDetails() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = MainApplication.getReactContext();
        // Making the plain activity current gives the module a screen to start the intent from.
        reactContext.onHostResume(host);

        new NingjiaViewPushModule(reactContext).ningjiaview(
                "13800000001", "王小明", "1", "1990-05-01", "R88", "https://ningjia.example/view");

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Phone, sex and date appear as passed; name and recommend do not appear as passed but in
        // the form the module writes them.
        assertEquals("https://ningjia.example/view?phone=13800000001&name=546L5bCP5piO&sex=1"
                + "&date=1990-05-01&recommend=Ujg4", opened.getDataString());
    }
}
