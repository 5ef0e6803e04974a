/*
 * Drives the door-lock screens end to end under Robolectric through the LockSteps helpers. Each
 * test calls Host.start, which reseeds the backend replacement, then opens the lock flow for a
 * seeded customer and acts as the user on the screens it lands on. It checks toasts, started
 * activities, views, shared preferences and the backend's stored records. Screens are reached one
 * after another with next or click, so each step needs the previous screen to have started its
 * successor.
 */
package com.lorrovio.lock;

import static com.lorrovio.lock.LockSteps.click;
import static com.lorrovio.lock.LockSteps.doorLock;
import static com.lorrovio.lock.LockSteps.draw;
import static com.lorrovio.lock.LockSteps.next;
import static com.lorrovio.lock.LockSteps.rows;
import static com.lorrovio.lock.LockSteps.smsCode;
import static com.lorrovio.lock.LockSteps.time;
import static com.lorrovio.lock.LockSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;
import com.lorrovio.view.SwitchImageView;
import com.lorrovio.vlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The rules the lock jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Test
    public void twoDifferentDrawingsDoNotSetAGesture() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        // The OpenOrOff preference is set before the module call, so it is in place when the lock
        // flow picks its first screen; for this customer that screen is the one for setting a new
        // gesture.
        reactContext.getSharedPreferences("OpenOrOff", 0).edit().putBoolean("isOpenOrOff", true).commit();
        SetGesturesPwdActivity first = doorLock(reactContext, "C4002", "13800004002");
        draw(first, "123");
        AgainSetGesturesPwdActivity again = next(first);
        // The second drawing differs from the first, 123 then 456, so the confirmation screen must
        // refuse it.
        draw(again, "456");

        assertEquals("两次密码输入不一致请重新输入!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());
        // No password record reached the backend for this phone, so the mismatch stopped the flow
        // before any request was stored.
        assertTrue(rows("appPasswords", "13800004002").isEmpty());
    }

    @Test
    public void fiveWrongDrawingsLockTheUserOutForTenMinutes() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        // Four wrong drawings of 1-2-3 stay below the limit: the error line counts them and no
        // other screen starts.
        for (int i = 0; i < 4; i++) {
            draw(unlock, "123");
        }
        assertEquals("绘制错 4次", ((TextView) unlock.findViewById(R.id.tv_error)).getText().toString());
        assertNull(shadowOf(unlock).peekNextStartedActivity());
        // The fifth wrong drawing is the one that moves on to the count-down screen.
        draw(unlock, "123");
        CountDownActivity countDown = next(unlock);

        assertEquals("请10分钟后在试用", ((TextView) countDown.findViewById(R.id.tv_time111)).getText().toString());
        // Coming back while locked out shows the count-down again.
        assertEquals(CountDownActivity.class, doorLock(reactContext, "C4001", "13800004001").getClass());
    }

    @Test
    public void wrongDrawingsCountOnAfterLeavingAndALongPastLockOutEnds() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        for (int i = 0; i < 4; i++) {
            draw(unlock, "123");
        }
        // Leaving the unlock screen after four failures and opening the flow again does not reset
        // the count: one more wrong drawing is enough to reach the count-down.
        unlock.findViewById(R.id.Ll_Esc).performClick();
        SetGesturesSuccess again = doorLock(reactContext, "C4001", "13800004001");
        draw(again, "123");
        CountDownActivity countDown = next(again);

        // The count-down screen is still there when the lock-out is 25 days old.
        countDown.getSharedPreferences("time", 0).edit()
                .putLong("times", System.currentTimeMillis() - Duration.ofDays(25).toMillis()).commit();
        // With the stored lock-out start pushed 25 days into the past, the count-down screen moves
        // on to the unlock screen.
        assertEquals(SetGesturesSuccess.class, next(countDown).getClass());
    }

    @Test
    public void aFailedRequestLetsTheUserTryTheDoorAndTheSwitchAgain() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        // The switch preference starts on, so the later check can show that a failed request
        // leaves it on.
        reactContext.getSharedPreferences("OpenOrOff", 0).edit().putBoolean("isOpenOrOff", true).commit();
        SetGesturesSuccess unlock = doorLock(reactContext, "C4001", "13800004001");
        // Drawing 1-4-7-8-9 is accepted for this customer and leads to the open-lock screen.
        draw(unlock, "14789");
        OpenLock open = next(unlock);
        // Waiting for the home name means the screen's first load has finished while the backend
        // still works, before its records are removed.
        Host.waitFor(() -> ((TextView) open.findViewById(R.id.et_homeName)).length() > 0);
        // From here on the server fails (HTTP 500): the records these requests write are gone.
        BackendServer.state().remove("remoteOpens");
        BackendServer.state().remove("appPasswords");

        open.findViewById(R.id.iv_oval).performClick();
        // Two seconds of looper time let the failed request's answer come back and its toast
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toast("网络开小差了，请退出后重新加载 >_<！");
        // The door button stays clickable after the failure, so the user can try again.
        assertTrue(open.findViewById(R.id.iv_oval).isClickable());

        GesturesPatternActivity pattern = click(open, R.id.iv_gesturesPwd);
        // The same error text is expected again, so the old toast is cleared; otherwise toast
        // would return at once on the earlier one.
        ShadowToast.reset();
        pattern.findViewById(R.id.siv_setting_offorOn).performClick();
        toast("网络开小差了，请退出后重新加载 >_<！");
        // After the failed switch request the switch still shows on and the stored preference
        // keeps its true value.
        assertTrue(((SwitchImageView) pattern.findViewById(R.id.siv_setting_switch)).getSwitchStatus());
        assertTrue(pattern.getSharedPreferences("OpenOrOff", 0).getBoolean("isOpenOrOff", false));
    }

    @Test
    public void aWrongOrOldSmsCodeIsRefused() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        ForgetGesturesPwdActivity forget = click(doorLock(reactContext, "C4001", "13800004001"), R.id.skipPAage);
        EditText code = forget.findViewById(R.id.et_password);
        String old = smsCode(forget, R.id.But_Yan, "13800004001");
        // A minute of looper time passes between the two requests, so the first code is the older
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String latest = smsCode(forget, R.id.But_Yan, "13800004001");

        // The refused codes are the older code and one known to differ from the latest: "000000",
        // or "111111" when the latest happens to be "000000".
        for (String refused : new String[]{old, "000000".equals(latest) ? "111111" : "000000"}) {
            // Each refusal must raise its own toast, so the previous one is cleared first.
            ShadowToast.reset();
            code.setText(refused);
            forget.findViewById(R.id.bt_send).performClick();
            toast("验证码错误或已失效");
        }
        code.setText(latest);
        // The latest code is accepted and opens the screen for setting a new gesture.
        assertEquals(SetGesturesPwdActivity2.class, click(forget, R.id.bt_send).getClass());
    }

    @Test
    public void aVisitorPasswordIsForATimeLaterToday() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        SendRandomPw send = click(doorLock(reactContext, "C4002", "13800004002"), R.id.tv_sendPassword);
        Calendar day = Calendar.getInstance();
        // Yesterday at the current time of day is before now, so the picker stays open and shows
        // its toast.
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(time(send, R.id.startTime, day).isFinishing());
        assertEquals("必须大于当前时间", ShadowToast.getTextOfLatestToast());
        // Adding two days to yesterday gives tomorrow at the same time, which is after now but
        // past the limit for today.
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertFalse(time(send, R.id.startTime, day).isFinishing());
        assertEquals("不能超过当天12点", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.et_setOpenLock)).setText("13900001111");
        ((TextView) send.findViewById(R.id.startTime)).setText("2030-01-01 12:00");
        ((TextView) send.findViewById(R.id.endTime)).setText("2030-01-01 11:00");
        // The texts written straight into the fields bypass the picker; an end an hour before the
        // start is what the send button must refuse.
        send.findViewById(R.id.bt_send).performClick();
        assertEquals("设置的开锁结束时间请大于开始时间！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomWithoutASmartLockOrNoRoomShowsTheHint() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        // Each pair is a customer number and the hint image expected for it; 4004 becomes customer
        // C4004 with phone 13800004004.
        int[][] cases = {{4004, R.drawable.mensuo4}, {4005, R.drawable.if_zhuhu}};
        for (int[] c : cases) {
            IntelligentLock auth = doorLock(reactContext, "C" + c[0], "1380000" + c[0]);
            ImageView hint = auth.findViewById(R.id.Img_Hint);
            // The hint appears only after the backend answers, so the wait runs the looper until
            // it is visible.
            Host.waitFor(() -> hint.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, auth.findViewById(R.id.Ll_yin).getVisibility());
            // getCreatedFromResId tells which drawable resource the hint was made from.
            assertEquals(c[1], shadowOf(hint.getDrawable()).getCreatedFromResId());
        }
    }
}
