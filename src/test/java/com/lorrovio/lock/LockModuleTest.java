/*
 * Robolectric tests for the lock jobs. Each test starts with Host.start and LockSteps.doorLock for
 * a customer code and phone, and the screen returned shows where that customer lands: SMS
 * authorisation, first gesture setup, gesture unlock or the lock screen. The LockSteps helpers
 * draw gestures, fetch SMS codes, pick doors and times, and click on to the next screen. Results
 * are checked in toasts, in screen text, in backend rows fetched by table and phone, and in the
 * config preferences. assertNotLogged checks that gesture and visitor passwords never reach the
 * system log.
 */
package com.lorrovio.lock;

import static com.lorrovio.lock.LockSteps.click;
import static com.lorrovio.lock.LockSteps.doorLock;
import static com.lorrovio.lock.LockSteps.draw;
import static com.lorrovio.lock.LockSteps.next;
import static com.lorrovio.lock.LockSteps.pick;
import static com.lorrovio.lock.LockSteps.rows;
import static com.lorrovio.lock.LockSteps.smsCode;
import static com.lorrovio.lock.LockSteps.time;
import static com.lorrovio.lock.LockSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The lock jobs, each from DoorLockManager.doorLock through the screens to the result shown. */
@RunWith(RobolectricTestRunner.class)
public class LockModuleTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** No line of the system log holds that password. */
    private static void assertNotLogged(String password) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // (?s) lets the dot match across newlines, so multi-line messages are searched whole.
            // The word boundaries stop 14789 from matching inside a longer number such as 1478900.
            // The failing line itself is the assertion message.
            assertFalse(item.msg, item.msg.matches("(?s).*\\b" + password + "\\b.*"));
        }
    }

    @Test
    public void aCustomerWithoutLocksAuthorisesTheirRoomBySmsCode() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        IntelligentLock auth = doorLock(reactContext, "C4003", "13800004003");
        // The room name appears once the authorisation screen has loaded the customer's room.
        Host.waitFor(() -> text(auth, R.id.Tv_Pwd).equals("云栖公寓1606室"));

        String code = smsCode(auth, R.id.But_Yan, "13800004003");
        ((EditText) auth.findViewById(R.id.et_password)).setText(code);
        // Entering the code and pressing next authorises the room and moves on to the first
        // gesture setup.
        SetGesturesPwdActivity gesture = click(auth, R.id.nextStep);

        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // Exactly one lock power is stored for this phone.
        assertEquals(1, rows("lockPowers", "13800004003").size());
        assertEquals("S402", rows("lockPowers", "13800004003").get(0).get("StoreCode").getAsString());
    }

    @Test
    public void theFirstGestureIsDrawnTwiceAndStored() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        // The gesture switch is turned off, then on, before any gesture was drawn.
        GesturesPatternActivity gestures = click(doorLock(reactContext, "C4002", "13800004002"), R.id.iv_gesturesPwd);
        gestures.findViewById(R.id.siv_setting_offorOn).performClick();
        // The first click turns the switch off, which sets config's update flag to false. The
        // second click, with no gesture stored yet, only raises the toast.
        Host.waitFor(() -> !gestures.getSharedPreferences("config", 0).getBoolean("update", true));
        gestures.findViewById(R.id.siv_setting_offorOn).performClick();
        toast("请先设置手势密码");
        // With no gesture stored, doorLock now leads C4002 to the first gesture setup.
        SetGesturesPwdActivity first = doorLock(reactContext, "C4002", "13800004002");

        draw(first, "1235");
        // next returns the screen that follows the drawn gesture; drawing the same gesture again
        // confirms it.
        AgainSetGesturesPwdActivity again = next(first);
        draw(again, "1235");
        next(again);

        JsonObject pwd = rows("appPasswords", "13800004002").get(0);
        assertEquals("1235", pwd.get("AppPwd").getAsString());
        // IsSetApp "1" marks the gesture as set; the last test shows "0" once it is turned off.
        assertEquals("1", pwd.get("IsSetApp").getAsString());
    }

    @Test
    public void theGestureUnlocksAndTheChosenDoorOpensRemotely() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        // The check runs before drawing, so opening the unlock screen does not log the stored
        // gesture.
        assertNotLogged("14789");
        draw(unlock, "14789");
        OpenLock open = next(unlock);
        Host.waitFor(() -> text(open, R.id.et_homeName).equals("星河公寓3301室"));

        open.findViewById(R.id.iv_select).performClick();
        // pick(1) chooses the second door in the list, after which the name reads 3502.
        pick(1);
        open.findViewById(R.id.iv_oval).performClick();
        // Two idle seconds pass before the success text is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.waitFor(() -> text(open, R.id.tv_color).equals("开锁成功"));

        assertEquals("星河公寓3502室", text(open, R.id.et_homeName));
        // The remote open is recorded with the short room name, not the full one shown on screen.
        assertEquals("502室", rows("remoteOpens", "13800004001").get(0).get("FullName").getAsString());
    }

    @Test
    public void theLocksOwnPasswordIsSetWithAnSmsCode() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        OpenLock open = doorLock(reactContext, "C4002", "13800004002");
        SetPasword set = click(open, R.id.tv_openLock);
        Host.waitFor(() -> text(set, R.id.tv_homenName).equals("云栖公寓1203室"));

        ((EditText) set.findViewById(R.id.et_setOpenLockPwd)).setText("20240607");
        ((EditText) set.findViewById(R.id.et_password)).setText(smsCode(set, R.id.But_Yan, "13800004002"));
        // bt_ok stores the lock password and opens the success screen.
        OpenlockSuccess done = click(set, R.id.bt_ok);

        assertEquals("恭喜您！云栖公寓1203室开锁密码设置成功，请牢记密，码不要轻易告诉他人", text(done, R.id.tv_home));
        assertEquals("20240607", rows("lockPasswords", "13800004002").get(0).get("Password").getAsString());
    }

    @Test
    public void aVisitorPasswordIsSentForTodayAndListed() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        OpenLock open = doorLock(reactContext, "C4002", "13800004002");
        SendRandomPw send = click(open, R.id.tv_sendPassword);
        Calendar start = Calendar.getInstance();
        // Start one minute from now and end at 23:59 today, so the password is valid only for the
        // rest of today.
        start.add(Calendar.MINUTE, 1);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        time(send, R.id.startTime, start);
        time(send, R.id.endTime, end);
        ((EditText) send.findViewById(R.id.et_setOpenLock)).setText("13900001111");
        ((EditText) send.findViewById(R.id.et_password)).setText(smsCode(send, R.id.bt_random, "13800004002"));
        SendPwdSuccess done = click(send, R.id.bt_send);

        JsonObject sent = rows("visitorPasswords", "13800004002").get(0);
        String pwd = sent.get("Pwd").getAsString();
        // The message is built from the stored Pwd and the two time labels exactly as the send
        // screen shows them.
        assertEquals("恭喜您！云栖公寓1203室随机密码发送成功，该用户手机号为13900001111,随机密码为" + pwd
                + ",有效时间为" + text(send, R.id.startTime) + "-" + text(send, R.id.endTime), text(done, R.id.tv_home));
        HistoryRecordActivity history = click(send, R.id.Img_ElectricityRecord);
        ListView list = history.findViewById(R.id.lv_historyRecord);
        Host.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // The history row writes the room name with its building, unlike the send screen's
        // message.
        assertEquals("云栖公寓1栋203室", ((TextView) row.findViewById(R.id.tv_homeName)).getText().toString());
        assertEquals(pwd, ((TextView) row.findViewById(R.id.tv_password)).getText().toString());
        // The visitor password is checked against the log only after it has been sent and listed.
        assertNotLogged(pwd);
    }

    @Test
    public void aForgottenGestureIsResetBySmsCode() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        ForgetGesturesPwdActivity forget = click(unlock, R.id.skipPAage);
        ((EditText) forget.findViewById(R.id.et_password)).setText(smsCode(forget, R.id.But_Yan, "13800004001"));
        SetGesturesPwdActivity2 first = click(forget, R.id.bt_send);
        draw(first, "369");
        AgainSetGesturesPwdActivity2 again = next(first);
        draw(again, "369");
        next(again);

        assertEquals("369", rows("appPasswords", "13800004001").get(0).get("AppPwd").getAsString());
        // The reset gesture is stored both in the backend row and under password in config.
        assertEquals("369", again.getSharedPreferences("config", 0).getString("password", ""));
    }

    @Test
    public void theGestureTurnedOffLeadsStraightToTheLocks() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        draw(unlock, "14789");
        GesturesPatternActivity pattern = click(next(unlock), R.id.iv_gesturesPwd);
        pattern.findViewById(R.id.siv_setting_offorOn).performClick();
        Host.waitFor(() -> !pattern.getSharedPreferences("config", 0).getBoolean("update", true));

        assertEquals("0", rows("appPasswords", "13800004001").get(0).get("IsSetApp").getAsString());
        // With the gesture turned off, doorLock skips the unlock and opens OpenLock directly.
        assertEquals(OpenLock.class, doorLock(reactContext, "C4001", "13800004001").getClass());
    }
}
