/*
 * Helpers that act as the user in the lock tests, built on Host: starting the lock module,
 * following each newly started screen, drawing on the gesture pad with synthetic touch events,
 * fetching SMS codes from the backend's state, and driving picker dialogs and the date picker
 * screen. Screen steps wait on the main looper through Host.waitFor, so such a helper returns only
 * once its result has arrived or the wait has failed.
 */
package com.lorrovio.lock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;
import com.lorrovio.view.DatePickActivity;
import com.lorrovio.vlife.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the lock tests do as the user: the module call, drawing gestures, SMS codes, pickers. */
final class LockSteps {

    private LockSteps() {
    }

    /** DoorLockManager.doorLock for that customer; the screen it opens. */
    static <T extends Activity> T doorLock(ReactApplicationContext reactContext, String code, String phone)
            throws Exception {
        // The module starts its screen from the react context's current activity, which Host.start
        // made the launcher activity; that is where the next started intent is read.
        new LockModule(reactContext).doorLock(JavaOnlyMap.of("customerCode", code, "phone", phone));
        return next(reactContext.getCurrentActivity());
    }

    /** The screen the given one starts next, once it has. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // Peeking leaves the intent in place for Host.next, which removes it when it builds the
        // new screen.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Host.next(from);
    }

    static <T extends Activity> T click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return next(screen);
    }

    /** Joins the gesture points (1 to 9, row by row) with one finger. */
    static void draw(Activity screen, String points) {
        // The gesture pad is taken to be the last child of the body layout.
        ViewGroup body = screen.findViewById(R.id.body_layout);
        View drawl = body.getChildAt(body.getChildCount() - 1);
        // The pad is treated as a 3 by 3 grid of square cells, each a third of its width, so a
        // cell's height is also width / 3.
        float block = drawl.getWidth() / 3f;
        assertTrue("the gesture pad is laid out", block > 0);
        float x = 0, y = 0;
        for (int i = 0; i < points.length(); i++) {
            // Digit 5 gives index 4, so x = (4 % 3 + 0.5) * block = 1.5 block and y = (4 / 3 +
            // 0.5) * block = 1.5 block, the centre of the middle cell.
            int point = points.charAt(i) - '1';
            x = (point % 3 + 0.5f) * block;
            y = (point / 3 + 0.5f) * block;
            // The first point presses down and the rest move, so all points are joined in one
            // stroke.
            drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last point ends the stroke; x and y still hold that point.
        drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the get-code button and returns the code the backend "sent" to the phone. */
    static String smsCode(Activity screen, int button, String phone) {
        // The count is taken before the press, so a reply that lands quickly is not mistaken for
        // an older code.
        int before = rows("smsCodes", phone).size();
        screen.findViewById(button).performClick();
        Host.waitFor(() -> rows("smsCodes", phone).size() > before);
        toast("验证码已发送");
        List<JsonObject> codes = rows("smsCodes", phone);
        // The code is read from the last matching row, taken as the newest.
        return codes.get(codes.size() - 1).get("Code").getAsString();
    }

    /** The backend's records of that list for the phone. */
    static List<JsonObject> rows(String list, String phone) {
        // Reads the list under the BackendServer class monitor. A list missing from the state
        // makes the loop throw, as Gson returns null for an absent member; a row without a Phone
        // field throws too.
        synchronized (BackendServer.class) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : BackendServer.state().getAsJsonArray(list)) {
                if (row.getAsJsonObject().get("Phone").getAsString().equals(phone)) {
                    rows.add(row.getAsJsonObject());
                }
            }
            return rows;
        }
    }

    static void toast(String text) {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Chooses the item at that place in the options picker just shown. */
    static void pick(int index) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the first number picker found in the dialog is set.
        find(picker, NumberPicker.class).get(0).setValue(index);
        for (Button button : find(picker, Button.class)) {
            // Every button with that label is clicked, so a dialog with two such buttons would be
            // confirmed twice.
            if (button.getText().toString().equals("确定")) {
                button.performClick();
            }
        }
    }

    /** Sets a time in the date picker the field opens and confirms it; returns that picker. */
    static DatePickActivity time(Activity screen, int field, Calendar at) throws Exception {
        screen.findViewById(field).performClick();
        // The request is peeked before next takes it off the queue, because receiveResult needs
        // that same intent.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        DatePickActivity pick = next(screen);
        ((DatePicker) pick.findViewById(R.id.date_picker))
                .updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = pick.findViewById(R.id.time_picker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        pick.findViewById(R.id.iv_ok).performClick();
        ShadowActivity shadow = shadowOf(pick);
        // A picker that refused the time is still open and sends no result; only a finishing
        // picker hands its result code and intent back to the screen that opened it.
        if (pick.isFinishing()) {
            shadowOf(screen).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        }
        return pick;
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Visits depth first and includes the view itself, so results come in layout order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
