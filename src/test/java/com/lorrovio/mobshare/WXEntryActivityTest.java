/*
 * Opens WXEntryActivity the way WeChat does, through the class name in the app package's wxapi
 * package, and checks what it does for two request types.
 */
package com.lorrovio.mobshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lorrovio.vlife.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Opens the screen WeChat calls, by the name WeChat uses, with its request. */
    private WXEntryActivity openedByWeChat(int command) {
        Intent intent = new Intent().setClassName("com.lorrovio.vlife", "com.lorrovio.vlife.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", command)
                .putExtra("_wxappextendobject_extInfo", "house=1001");
        ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Resolving that name must land on an activity alias whose target is WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), screen.targetActivity);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatShowsTheAppDataAndAsksForTheAppsMainScreen() {
        // Command type 4 shows the extra info text as a toast and closes the screen.
        WXEntryActivity shown = openedByWeChat(4);
        assertEquals("house=1001", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());

        // Command type 3 starts the main screen and closes.
        WXEntryActivity asked = openedByWeChat(3);
        assertEquals(MainActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asked.isFinishing());
    }
}
