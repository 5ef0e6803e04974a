/*
 * Tests the utility payment screen the module opens for a customer: its electricity, water and hot
 * water tabs, and the path from choosing an amount and coupons through confirmation and an Alipay
 * or WeChat payment to the result screen. The checks run against the test backend, whose data
 * BackendServer.state exposes as JSON. The helpers start the host and make the module call, find a
 * tab's fragment view and wait for its balance, search the latest dialog, and look up backend
 * records by field. Others play the payment services' part, posting their server notices over HTTP
 * and handing WeChat's result to its entry activity. Tests check both the screens and the backend
 * records they change.
 */
package com.lorrovio.hydropower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;
import com.lorrovio.vlife.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HydropowerPaymentTest {

    /**
     * Kept from the latest open or screen call so a test can read the events the screen emitted to
     * JavaScript.
     */
    private ReactApplicationContext react;

    /** The module call for the customer, coupons chosen as the coupon screen leaves them. */
    private HydropowerPaymentActivity open(String customer, String phone, String coupons, String total) throws Exception {
        // The coupons are written under the keys the coupon screen fills, CountPrice, Count and
        // str1, before the started screen is taken from Host.next. Count is the number of
        // comma-separated codes, so "E5001" gives 1.
        react = Host.start();
        new HydropowerModule(react).hydropower(JavaOnlyMap.of("customerCode", customer, "phone", phone));
        if (coupons != null) {
            react.getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE).edit().putString("CountPrice", total)
                    .putInt("Count", coupons.split(",").length).putString("str1", coupons).commit();
        }
        return Host.next(react.getCurrentActivity());
    }

    /** The module call; the payment screen it opens is built here, for a test to turn or leave it. */
    private ActivityController<HydropowerPaymentActivity> screen() throws Exception {
        react = Host.start();
        new HydropowerModule(react).hydropower(JavaOnlyMap.of("customerCode", "C5001", "phone", "13800050001"));
        // The started intent is built into a controller rather than handed to Host.next, so the
        // test owns the lifecycle and can call recreate, pause, stop and destroy.
        return Robolectric.buildActivity(HydropowerPaymentActivity.class,
                shadowOf(react.getCurrentActivity()).getNextStartedActivity()).setup();
    }

    private static View view(HydropowerPaymentActivity center, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type. The view is null until the fragment
        // has created it.
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static View tab(HydropowerPaymentActivity center, Class<? extends Fragment> type, String balance) {
        View tab = view(center, type);
        // Waiting on the exact balance text, unit included, also marks the tab's data as loaded.
        // An empty expected balance may match before anything has loaded, so callers passing ""
        // wait again for what they need.
        Host.waitFor(() -> balance.equals(text(tab, R.id.Tv_YuE)));
        return tab;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so Host.next still finds it after the
        // wait.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Host.next(from);
    }

    private static void toast(String text) {
        // Only an exact text match ends the wait; an earlier toast with other text does not.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view of that type, or with that text, in the latest dialog. */
    private static <T extends View> T inDialog(Class<T> type, String text) {
        // Only the most recent dialog is searched, so the tap that shows the dialog must come just
        // before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), type, text);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search that returns the first match in child order. When text is given, the
        // whole displayed string is compared, and the cast assumes the type is a TextView.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        // The loop condition checks instanceof on every pass, so a leaf view ends the loop before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject item(String list, String field, String value) {
        // Linear scan of a named backend list for the first entry whose field, read as a string,
        // equals value; null if none does. An entry without the field fails with a
        // NullPointerException.
        for (JsonElement element : BackendServer.state().getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String order(Activity confirmation, String field) {
        // The confirmation screen carries its order number as the OutTradeNo extra, which links it
        // to its hydroPayments record.
        return item("hydroPayments", "OutTradeNo", confirmation.getIntent().getStringExtra("OutTradeNo")).get(field).getAsString();
    }

    /** A payment service's notice to the backend, as its server sends it. */
    private static String notify(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body. Reading the
        // input stream completes the request and returns the reply text.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** WeChat hands its payment result to the app's entry screen. */
    private static void wechatAnswers(int code) {
        // The extras follow the WeChat SDK's layout for a payment response: command type 5 and an
        // errcode, which these tests send as 0 for paid and -2 for cancelled.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", code)).setup();
    }

    @Test
    public void couponsCoveringTheAmountPayNothingAndTheTopUpShowsInBalanceAndRecords() throws Exception {
        // Coupon E5001, worth 50.0, is chosen while the default electricity amount is 30. Recharge
        // therefore warns that the amount is below the coupons, and after continuing, the
        // confirmation asks for 0.0.
        HydropowerPaymentActivity center = open("C5001", "13800050001", "E5001", "50.0");
        View tab = tab(center, ElectricityFragment.class, "50.0元");
        assertEquals("青禾公寓3栋301房", text(tab, R.id.Tv_CheckInformation));
        assertEquals("（已选1张）", text(tab, R.id.Tv_Count));

        tab.findViewById(R.id.But_Recharge).performClick();
        assertNotNull(inDialog(TextView.class, "充值金额小于优惠券金额，是否继续？"));
        inDialog(TextView.class, "继续").performClick();
        RechargeConfirmationActivity confirmation = next(center);
        assertEquals("0.0元", text(confirmation.getWindow().getDecorView(), R.id.Tv_Money));
        // With nothing due, pay succeeds without any payment service. The coupon's Status turns to
        // 1 and the selection is cleared to Count 0.
        confirmation.findViewById(R.id.But_Pay).performClick();

        RechargeSuccessActivity result = next(confirmation);
        assertEquals("充值成功  !", text(result.getWindow().getDecorView(), R.id.Tv_Scusse));
        assertTrue(text(result.getWindow().getDecorView(), R.id.Tv_YXiangQing).contains("青禾公寓3栋301房成功充值30元电费"));
        assertEquals("1", item("hydroCoupons", "CouponNo", "E5001").get("Status").getAsString());
        assertEquals(0, result.getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE).getInt("Count", -1));

        // back is the result screen's click handler, called directly. The balance then reads 80.0,
        // the earlier 50.0 plus the 30 topped up, and one record lists the top-up.
        result.back(null);
        HydropowerPaymentActivity again = next(result);
        tab(again, ElectricityFragment.class, "80.0元").findViewById(R.id.Img_ElectricityRecord).performClick();
        ListView records = next(again).findViewById(R.id.Lv_ElectrictyRecore);
        Host.waitFor(() -> records.getAdapter() != null);
        assertEquals(1, records.getAdapter().getCount());
    }

    @Test
    public void anAlipayPaymentStaysUnpaidUntilThePayerPays() throws Exception {
        HydropowerPaymentActivity center = open("C5001", "13800050001", null, null);
        // ac2 selects the water tab, whose balance starts at 20.0.
        center.findViewById(R.id.ac2).performClick();
        View tab = tab(center, WaterFragment.class, "20.0元");
        tab.findViewById(R.id.Tv_price50).performClick();
        assertEquals("50", text(tab, R.id.Tv_Price));
        tab.findViewById(R.id.But_Recharge).performClick();
        WaterConfirmationActivity confirmation = next(center);
        assertEquals("50.0元", text(confirmation.getWindow().getDecorView(), R.id.Tv_Money));

        // Until payerPaysNext is called, paying ends in the cancel toast while the order stays at
        // Status 0. PayTask.orders keeps each order string, read from the end for the latest.
        confirmation.findViewById(R.id.But_Pay).performClick();
        toast("取消支付！");
        String alipayOrder = PayTask.orders().get(PayTask.orders().size() - 1);
        assertTrue(alipayOrder.contains("total_fee=\"50.0\"") && alipayOrder.contains("sign_type=\"RSA\""));
        assertEquals("0", order(confirmation, "Status"));

        PayTask.payerPaysNext();
        confirmation.findViewById(R.id.But_Pay).performClick();
        RechargeSuccessActivity result = next(confirmation);
        assertEquals("充值成功  !", text(result.getWindow().getDecorView(), R.id.Tv_Scusse));
        // After the payer pays, the same order record turns to Status 1.
        assertEquals("1", order(confirmation, "Status"));

        // Alipay's own notice of the same order raises the balance no further.
        assertEquals("success", notify("https://webapi.example:8443/api/Pay/ChaoyiPayFinishForAndroid", "out_trade_no="
                + confirmation.getIntent().getStringExtra("OutTradeNo") + "&trade_status=TRADE_SUCCESS&total_fee=50.0"));
        // 70.00 is the 20.0 start plus the 50 paid once; counting the notice as a second payment
        // would give 120.00.
        assertEquals("70.00", item("hydroMeters", "Type", "10").get("Balance").getAsString());
    }

    @Test
    public void aWeChatPaymentIsPaidOnlyWhenWeChatSaysSo() throws Exception {
        HydropowerPaymentActivity center = open("C5001", "13800050001", null, null);
        center.findViewById(R.id.ac3).performClick();
        // ac3 selects hot water, which starts in arrears at -25.5 and shows the BalanceIsZero_2
        // panel.
        View tab = tab(center, HotWaterMainFragment.class, "-25.5元");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.BalanceIsZero_2).getVisibility());
        // tenpay_item picks WeChat, and the amount is typed because a top-up in arrears needs it.
        tab.findViewById(R.id.tenpay_item).performClick();
        ((EditText) tab.findViewById(R.id.et_czje)).setText("25.5");
        tab.findViewById(R.id.But_Recharge).performClick();
        HotWaterConfirmationActivity confirmation = next(center);

        confirmation.findViewById(R.id.But_Pay).performClick();
        // The WeChat payment goes to JavaScript as a WxPay event whose map holds the order fields,
        // so the test takes the last emitted event.
        Object[] event = react.getEmittedEvents().get(react.getEmittedEvents().size() - 1);
        ReadableMap pay = (ReadableMap) event[1];
        assertEquals("WxPay", event[0]);
        assertEquals("25.5", pay.getString("total_fee"));
        assertEquals(confirmation.getIntent().getStringExtra("OutTradeNo"), pay.getString("out_trade_no"));
        // A -2 answer must leave the order unpaid.
        wechatAnswers(-2);
        toast("取消支付！");
        assertEquals("0", order(confirmation, "Status"));

        // The notice gives total_fee in cents, 2550 for 25.5, and echoes attach URL-encoded. It is
        // sent before WeChat answers 0, and the success screen follows after both.
        notify(pay.getString("notify_url"), "out_trade_no=" + pay.getString("out_trade_no")
                + "&result_code=SUCCESS&total_fee=2550&attach=" + URLEncoder.encode(pay.getString("attach"), "UTF-8"));
        wechatAnswers(0);
        RechargeSuccessActivity result = next(confirmation);
        assertEquals("充值成功  !", text(result.getWindow().getDecorView(), R.id.Tv_Scusse));
        result.back(null);
        // -25.5 plus 25.5 leaves 0.0, shown with the BalanceIsZero_1 panel.
        View again = tab(next(result), HotWaterMainFragment.class, "0.0元");
        assertEquals(View.VISIBLE, again.findViewById(R.id.BalanceIsZero_1).getVisibility());
    }

    @Test
    public void couponsAboveTheAmountAskFirstAndBelowItLeaveTheRestToPay() throws Exception {
        HydropowerPaymentActivity center = open("C5001", "13800050001", "E5001", "50.0");
        View tab = tab(center, ElectricityFragment.class, "50.0元");
        tab.findViewById(R.id.But_Recharge).performClick();
        // Cancelling the warning must start no screen.
        inDialog(TextView.class, "取消").performClick();
        assertNull(shadowOf(center).peekNextStartedActivity());

        // With 100 chosen, the 50.0 coupon no longer exceeds the amount, so no dialog appears and
        // 50.0 is left to pay. The order keeps the full 100 as its Money.
        tab.findViewById(R.id.Tv_price100).performClick();
        tab.findViewById(R.id.But_Recharge).performClick();
        RechargeConfirmationActivity confirmation = next(center);
        assertEquals("50.0元", text(confirmation.getWindow().getDecorView(), R.id.Tv_Money));
        assertEquals("100", order(confirmation, "Money"));
    }

    @Test
    public void anArrearsTopUpMustBeTypedAndNotExceedTheArrears() throws Exception {
        HydropowerPaymentActivity center = open("C5001", "13800050001", null, null);
        center.findViewById(R.id.ac3).performClick();
        View tab = tab(center, HotWaterMainFragment.class, "-25.5元");
        // First the empty field, then 30, which is above the 25.5 owed. Each is refused with its
        // own toast and no screen starts.
        tab.findViewById(R.id.But_Recharge).performClick();
        toast("请输入充值金额!");
        ((EditText) tab.findViewById(R.id.et_czje)).setText("30");
        tab.findViewById(R.id.But_Recharge).performClick();
        toast("充值金额必须等于欠费金额!");
        assertNull(shadowOf(center).peekNextStartedActivity());
    }

    @Test
    public void aTypedArrearsAmountThatIsNoNumberIsAskedForAgain() throws Exception {
        react = Host.start();
        // The water meter record is set to -5 before the module call, so the water tab also opens
        // in arrears and both tabs take the typed-amount path.
        item("hydroMeters", "Type", "10").addProperty("Balance", -5);
        new HydropowerModule(react).hydropower(JavaOnlyMap.of("customerCode", "C5001", "phone", "13800050001"));
        HydropowerPaymentActivity center = Host.next(react.getCurrentActivity());
        for (Class<? extends Fragment> type : List.of(WaterFragment.class, HotWaterMainFragment.class)) {
            View tab = tab(center, type, type == WaterFragment.class ? "-5.0元" : "-25.5元");
            ((EditText) tab.findViewById(R.id.et_czje)).setText(".");
            // Clears the previous pass's toast, which has the same text and would end the wait at
            // once.
            ShadowToast.reset();
            tab.findViewById(R.id.But_Recharge).performClick();
            toast("请输入充值金额!");
        }
        assertNull(shadowOf(center).peekNextStartedActivity());
    }

    @Test
    public void theAmountToPayIsWorkedOutAlikeInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma, so amounts formatted with the default locale would
        // read "30,0". The Money extras must still read 30.0 and 25.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            HydropowerPaymentActivity center = open("C5001", "13800050001", null, null);
            tab(center, ElectricityFragment.class, "50.0元").findViewById(R.id.But_Recharge).performClick();
            // The confirmation is only taken, not used. The same payment screen then serves the
            // hot water tab.
            assertEquals("30.0", next(center).getIntent().getStringExtra("Money"));
            View tab = tab(center, HotWaterMainFragment.class, "-25.5元");
            ((EditText) tab.findViewById(R.id.et_czje)).setText("25.5");
            tab.findViewById(R.id.But_Recharge).performClick();
            assertEquals("25.5", next(center).getIntent().getStringExtra("Money"));
        } finally {
            // The default locale is JVM-wide, so it is restored even on failure to keep later
            // tests unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void tapsBeforeTheAnswersAndAnswersAfterTheScreenIsLeftDoNoHarm() throws Exception {
        ActivityController<HydropowerPaymentActivity> screen;
        synchronized (BackendServer.class) { // the backend holds its answers until the block ends
            screen = screen();
            View hotWater = view(screen.get(), HotWaterMainFragment.class);
            // A recharge tapped before the balance arrives must start nothing, while the coupon
            // entry still opens the coupon screen checked below.
            hotWater.findViewById(R.id.But_Recharge).performClick();
            hotWater.findViewById(R.id.Ll_Youhuijuan).performClick();
            assertEquals(CouponActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        }
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            // Once the hold ends, the balance of every tab must load.
            Host.waitFor(() -> text(fragment.getView(), R.id.Tv_YuE).length() > 0);
        }
        // Under a second hold, every tab's room picker is confirmed and the screen destroyed, so
        // the answers to those requests arrive after the screen is gone.
        synchronized (BackendServer.class) {
            for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
                fragment.getView().findViewById(R.id.Ll_CheckInformation).performClick();
                inDialog(TextView.class, "确定").performClick();
            }
            screen.pause().stop().destroy();
        }
        // Waits 1.5 seconds of wall time for the late answers to land; the test fails only if
        // handling them throws.
        long end = System.currentTimeMillis() + 1500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aTurnedScreenKeepsOneFragmentATab() throws Exception {
        ActivityController<HydropowerPaymentActivity> screen = screen();
        tab(screen.get(), ElectricityFragment.class, "50.0元");
        // Three tabs, three fragments after recreate, and the electricity tab is still shown with
        // its balance.
        screen.recreate();
        assertEquals(3, screen.get().getSupportFragmentManager().getFragments().size());
        assertTrue(tab(screen.get(), ElectricityFragment.class, "50.0元").isShown());
    }

    @Test
    public void anotherStoresRoomShowsItsOwnBalanceAndPayWaysAndItsStoppedMeterRefusesTheOrder() throws Exception {
        HydropowerPaymentActivity center = open("C5001", "13800050001", null, null);
        View tab = tab(center, WaterFragment.class, "20.0元");
        tab.findViewById(R.id.Ll_CheckInformation).performClick();
        // Picks the second room in the dialog's NumberPicker, one in another store. Its balance is
        // 6.0 and its pay ways differ: Alipay hidden, WeChat shown.
        inDialog(NumberPicker.class, null).setValue(1);
        inDialog(TextView.class, "确定").performClick();
        Host.waitFor(() -> "6.0元".equals(text(tab, R.id.Tv_YuE)) && tab.findViewById(R.id.alipay_item).getVisibility() == View.GONE);
        assertEquals("松石公寓1栋102房", text(tab, R.id.Tv_CheckInformation));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tenpay_item).getVisibility());

        // That room's water meter is stopped, so recharge is refused with a toast before any
        // screen starts.
        tab.findViewById(R.id.But_Recharge).performClick();
        toast("该水表已停用，暂不能充值");
        assertNull(shadowOf(center).peekNextStartedActivity());
    }

    @Test
    public void aCouponUsedAlreadyFailsThePaymentAndLeavesTheBalance() throws Exception {
        // E5003 has been used already; its 40.0 above the default 30 brings up the warning dialog.
        HydropowerPaymentActivity center = open("C5001", "13800050001", "E5003", "40.0");
        tab(center, ElectricityFragment.class, "50.0元").findViewById(R.id.But_Recharge).performClick();
        inDialog(TextView.class, "继续").performClick();
        RechargeConfirmationActivity confirmation = next(center);
        confirmation.findViewById(R.id.But_Pay).performClick();

        RechargeSuccessActivity result = next(confirmation);
        // The payment fails: the result screen shows failure, the order stays at Status 0, and the
        // Type 40 meter keeps its 50.0.
        assertEquals("充值失败  !", text(result.getWindow().getDecorView(), R.id.Tv_Scusse));
        assertEquals("0", order(confirmation, "Status"));
        assertEquals(50.0, item("hydroMeters", "Type", "40").get("Balance").getAsDouble(), 0);
    }

    @Test
    public void customersWithoutSuchMetersOrRoomsSeeTheHint() throws Exception {
        // C5002 has no water meter and C5999 is no customer. The empty balance matches at once, so
        // the hint is awaited separately, and its drawable tells the two cases apart.
        View noMeter = tab(open("C5002", "13800050002", null, null), WaterFragment.class, "");
        Host.waitFor(() -> noMeter.findViewById(R.id.Img_Hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noMeter.findViewById(R.id.Ll_yin).getVisibility());
        assertEquals(R.drawable.lengshui2, hint(noMeter));

        View stranger = tab(open("C5999", "13900000000", null, null), ElectricityFragment.class, "");
        Host.waitFor(() -> stranger.findViewById(R.id.Img_Hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stranger.findViewById(R.id.Ll_yin).getVisibility());
        assertEquals(R.drawable.if_zhuhu, hint(stranger));
    }

    private static int hint(View tab) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from.
        return shadowOf(((ImageView) tab.findViewById(R.id.Img_Hint)).getDrawable()).getCreatedFromResId();
    }
}
