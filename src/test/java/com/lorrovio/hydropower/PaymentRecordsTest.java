/*
 * Robolectric tests for the electricity, water and hot-water top-up record screens. Each screen is
 * opened with the intent extras and the stored room name that its tab supplies, and its ListView
 * rows are read back as text. Host.start runs before each test. The second test adds a finished
 * hot-water payment to BackendServer's state before the screen opens, so the screen lists it.
 */
package com.lorrovio.hydropower;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** Opens a records screen as its tab does, the tab having stored the room's name under its file. */
    private static <T extends Activity> T open(Class<T> screen, String nameFile) {
        // Each screen reads the room name from its own preferences file, named StoreFullName1, 2
        // or 3. The bracketed room in every expected row is this value.
        RuntimeEnvironment.getApplication().getSharedPreferences(nameFile, Context.MODE_PRIVATE).edit()
                .putString("StoreFullName", "阳光公寓A-0501").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("StoreCode", "ST5101").putExtra("UserPhone", "13800051001").putExtra("FullName", "A-0501");
        // setup takes the activity through create, start and resume before the screen is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The rows shown: type, room, time and amount of each. */
    private static String rows(Activity screen, int list) {
        ListView listView = screen.findViewById(list);
        // The wait ends either when rows arrive or when the empty-list hint image becomes visible,
        // so a screen with no records still returns.
        Host.waitFor(() -> listView.getAdapter() != null || screen.findViewById(R.id.Img_Hint).getVisibility() == View.VISIBLE);
        StringBuilder rows = new StringBuilder();
        // The adapter is checked in the loop condition because a screen with no records may leave
        // it null; the method then returns "".
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            for (int id : new int[]{R.id.Tv_Type, R.id.Tv_Tile, R.id.Tv_time, R.id.Tv_pice}) {
                // Fields are separated by spaces, and the amount ends each row with a newline.
                rows.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.Tv_pice ? "\n" : " ");
            }
        }
        return rows.toString();
    }

    @Test
    public void eachTabsRecordsListThePaidTopUpsOfThatRoomAndMeterNewestFirst() {
        // Two electricity top-ups, newest first, each shown with a plus sign before the amount.
        assertEquals("充值 (阳光公寓A-0501) 2024-04-10 09:30:00 +100\n充值 (阳光公寓A-0501) 2024-03-05 10:12:30 +50\n",
                rows(open(ElectricityRecordActivity.class, "StoreFullName1"), R.id.Lv_ElectrictyRecore));
        assertEquals("充值 (阳光公寓A-0501) 2024-04-12 08:00:00 +30\n",
                rows(open(WaterRecordActivity.class, "StoreFullName2"), R.id.Lv_WaterRecore));

        HotWaterRecordActivity hotWater = open(HotWaterRecordActivity.class, "StoreFullName3");
        // Before anything is added, the hot-water screen has no rows, and it shows the hint
        // instead.
        assertEquals("", rows(hotWater, R.id.Lv_WaterRecore));
        assertEquals(View.VISIBLE, hotWater.findViewById(R.id.Img_Hint).getVisibility());
    }

    @Test
    public void aFinishedPaymentShowsWhatItStored() {
        JsonObject payment = new JsonObject();
        for (String[] field : new String[][]{{"OutTradeNo", "HP5101009"}, {"CustomerCode", "C5101"}, {"StoreCode", "ST5101"},
                {"RoomCode", "R5101"}, {"FullName", "A-0501"}, {"Type", "11"}, {"Money", "80"}, {"PayAmount", "75"},
                {"Coupons", "E5101"}, {"Status", "1"}, {"PayTime", "2024-06-01 12:00:00"}}) {
            payment.addProperty(field[0], field[1]);
        }
        // The added payment is marked finished with Status 1. The row later shows Money (80), not
        // PayAmount (75).
        BackendServer.state().getAsJsonArray("hydroPayments").add(payment);

        HotWaterRecordActivity screen = open(HotWaterRecordActivity.class, "StoreFullName3");
        assertEquals("充值 (阳光公寓A-0501) 2024-06-01 12:00:00 +80\n", rows(screen, R.id.Lv_WaterRecore));
        // Once a record is listed, the hint is GONE rather than just invisible.
        assertEquals(View.GONE, screen.findViewById(R.id.Img_Hint).getVisibility());
    }
}
