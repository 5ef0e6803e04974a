/*
 * Exercises the coupon picker of the utility payment flow. It lists usable and unusable coupons,
 * hands chosen ones back through the SelectedCoupon preferences, binds a typed coupon code, and
 * copes with taps made before the list loads and with a recreated screen. The @Before step seeds
 * the Coupon, Type and UserInformation preferences, so a CouponActivity built directly with
 * Robolectric shows customer C5101's coupons. Some tests instead arrive through the payment screen
 * via ElectricityTab, which starts its own host for customer C5001.
 */
package com.lorrovio.hydropower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /** What the electricity tab stores before it opens the coupons: the customer, the room, the amount. */
    @Before
    public void start() throws Exception {
        Host.start();
        // The seeded customer C5101 and room R5101 decide which coupons come back: E5101 and E5102
        // usable, E5103 to E5105 unusable. commit writes synchronously, so the values are in place
        // before any test builds a screen.
        SharedPreferences.Editor coupon = RuntimeEnvironment.getApplication().getSharedPreferences("Coupon", Context.MODE_PRIVATE).edit();
        coupon.putString("CustomerCode", "C5101").putString("SourceType", "1").putString("StoreCode", "ST5101")
                .putString("RoomCode", "R5101").putString("Money", "50").commit();
        // This Type value comes back as the Type extra of the screen started on OK, as
        // theChosenAmountsAddUp checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("Type", Context.MODE_PRIVATE).edit().putString("Type", "Electricity").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInformation", Context.MODE_PRIVATE).edit().putString("CustomerCode", "C5101").commit();
    }

    /**
     * setup drives the activity straight to resumed without going through the payment screen. The
     * wait treats "(0)" as not yet loaded, so a room with no coupon in either tab would never
     * satisfy it.
     */
    private static CouponActivity open() {
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        Host.waitFor(() -> !"(0)".equals(text(screen, R.id.Tv_KeCount)) && !"(0)".equals(text(screen, R.id.Tv_NoCount)));
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The coupon list of the tab's fragment (0 usable, 1 unusable), once loaded. */
    private static ListView list(CouponActivity screen, int tab) {
        // Relies on the fragment manager listing exactly the two tab fragments, in tab order; any
        // extra fragment would shift the indexes.
        ListView list = screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.Lv_Coupon);
        // A null adapter is taken to mean the list answer has not arrived yet.
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** "number name" of each row, and of the first row all it shows. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh through getView with no recycled view, so the text read
            // is what the adapter binds for that position, whatever is on screen.
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Only the first row is read in full; later rows give code and name only. Every text
            // is followed by a space and every row by a newline, so each expected row ends in "
            // \n".
            int[] ids = i == 0 ? new int[]{R.id.Tv_CouponNo, R.id.Tv_Name, R.id.Tv_Price, R.id.Tv_VoucherType, R.id.Tv_StoreName, R.id.Tv_Time}
                    : new int[]{R.id.Tv_CouponNo, R.id.Tv_Name};
            for (int id : ids) {
                rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    @Test
    public void chosenCouponsGoBackToThePaymentTab() throws Exception {
        // tap goes through the module call for C5001, so the coupons listed here are that
        // customer's, not the seeded C5101's.
        CouponActivity screen = ElectricityTab.tap(R.id.Ll_Youhuijuan);
        // The static instance is captured now because OK finishes it, and the test checks that it
        // is finishing.
        HydropowerPaymentActivity center = HydropowerPaymentActivity.instance;
        // C5001 has two usable coupons and one unusable, so the wait keys on those exact counts.
        Host.waitFor(() -> "(2)".equals(text(screen, R.id.Tv_KeCount)) && "(1)".equals(text(screen, R.id.Tv_NoCount)));
        ListView list = list(screen, 0);
        assertEquals("券码：E5001 电费代金券 50 电费抵用 公寓：所有vlife旗下公寓 有效时间：2024-01-01 — 2099-12-31 \n"
                + "券码：E5002 电费代金券 \n", rows(list));

        // Selects only the second row, E5002; position and id are both 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        screen.findViewById(R.id.But_OK).performClick();

        // The selection comes back through SelectedCoupon with codes under str1. The old payment
        // screen is finished and a new one started, whose tab shows the chosen count and the
        // discount.
        SharedPreferences chosen = screen.getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE);
        assertEquals("E5002", chosen.getString("str1", ""));
        assertEquals("30", chosen.getString("Money", ""));
        assertTrue(screen.isFinishing() && center.isFinishing());
        HydropowerPaymentActivity again = Host.next(screen);
        View tab = ElectricityTab.open(again);
        assertEquals("（已选1张）", ((TextView) tab.findViewById(R.id.Tv_Count)).getText().toString());
        assertEquals("-￥10.0", ((TextView) tab.findViewById(R.id.Tv_CountPrice)).getText().toString());
    }

    @Test
    public void theScreenTakesATapBeforeItsListAndKeepsItsTabAfterBindingOrTurning() throws Exception {
        ReactApplicationContext react = Host.start();
        // A module call of its own gives a fresh payment screen for C5001, apart from the coupons
        // seeded for C5101.
        new HydropowerModule(react).hydropower(JavaOnlyMap.of("customerCode", "C5001", "phone", "13800050001"));
        HydropowerPaymentActivity center = Host.next(react.getCurrentActivity());
        View tab = ElectricityTab.open(center);
        synchronized (BackendServer.class) { // the list is not answered until the block ends
            tab.findViewById(R.id.Ll_Youhuijuan).performClick();
            // While the block holds the list back, OK must choose nothing, with Count 0, and still
            // go back to the payment screen.
            CouponActivity early = Host.next(center);
            early.findViewById(R.id.But_OK).performClick();
            assertEquals(0, early.getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE).getInt("Count", -1));
            assertEquals(HydropowerPaymentActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
        }

        // A second coupon screen, built from the seeded preferences, used for binding and for
        // turning.
        ActivityController<CouponActivity> screen = Robolectric.buildActivity(CouponActivity.class).setup();
        // The bind tap comes before the list has loaded. The list must still arrive and stay shown
        // afterwards.
        screen.get().findViewById(R.id.Ll_BindCoupon).performClick();
        Host.waitFor(() -> !"(0)".equals(text(screen.get(), R.id.Tv_KeCount)));
        assertTrue(list(screen.get(), 0).isShown());
        // recreate destroys and rebuilds the activity as a rotation would. Two fragments
        // afterwards means the restored tab fragments were not joined by new copies, and the
        // usable list must still be shown.
        screen.recreate();
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
        assertTrue(list(screen.get(), 0).isShown());
    }

    @Test
    public void theChosenAmountsAddUp() {
        // The coupon screen is built alone here, so the static payment-screen instance is filled
        // with an unstarted activity for OK to work with.
        HydropowerPaymentActivity.instance = Robolectric.buildActivity(HydropowerPaymentActivity.class).get();
        CouponActivity screen = open();
        ListView list = list(screen, 0);
        // Taps rows 0 and 1, then row 0 twice more. Row 0 must end up chosen once, not counted
        // three times, so Count is 2, the codes read E5101,E5102 in row order, and CountPrice is
        // the two coupons' amounts summed to 15.0.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.But_OK).performClick();

        SharedPreferences chosen = screen.getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE);
        assertEquals("15.0", chosen.getString("CountPrice", ""));
        assertEquals(2, chosen.getInt("Count", 0));
        assertEquals("E5101,E5102", chosen.getString("str1", ""));
        assertEquals("Electricity", shadowOf(screen).getNextStartedActivity().getStringExtra("Type"));
    }

    @Test
    public void expiredUsedOrNotYetValidCouponsAreNotUsable() {
        CouponActivity screen = open();
        // ac2 switches to the unusable tab. Its three coupons cover the cases in the test's name,
        // and the first row shows a validity period that has already ended.
        screen.findViewById(R.id.ac2).performClick();
        assertEquals("(3)", text(screen, R.id.Tv_NoCount));
        assertEquals("券码：E5103 过期电费券 8 电费抵用 公寓：所有vlife旗下公寓 有效时间：2024-01-01 — 2024-03-31 \n"
                + "券码：E5104 已用电费券 \n券码：E5105 未开始电费券 \n", rows(list(screen, 1)));
    }

    @Test
    public void aBoundCodeIsListedAfterwards() throws Exception {
        CouponActivity screen = open();
        // Binding E5106 must succeed, finish this list screen and start a new one whose usable
        // count rises from C5101's 2 to 3.
        screen.findViewById(R.id.Ll_BindCoupon).performClick();
        BindCouponActivity bind = Host.next(screen);
        ((EditText) bind.findViewById(R.id.Et_Coupon)).setText("E5106");
        bind.findViewById(R.id.But_Determine).performClick();
        Host.waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(screen.isFinishing());
        CouponActivity reopened = Host.next(bind);
        Host.waitFor(() -> "(3)".equals(text(reopened, R.id.Tv_KeCount)));
        assertTrue(rows(list(reopened, 0)).contains("券码：E5106 新客电费券"));
    }

    @Test
    public void anEmptyUnknownOrAlreadyBoundCodeIsRefused() throws Exception {
        CouponActivity screen = open();
        screen.findViewById(R.id.Ll_BindCoupon).performClick();
        BindCouponActivity bind = Host.next(screen);
        EditText code = bind.findViewById(R.id.Et_Coupon);
        // An empty field is refused on the spot, so the toast is checked without any wait.
        bind.findViewById(R.id.But_Determine).performClick();
        assertEquals("请输入优惠券编号！", ShadowToast.getTextOfLatestToast());
        // Each code goes to the backend and must be refused with the same message.
        for (String refused : new String[]{"X0000", "E5107"}) {
            // reset clears the earlier toast, so the wait below sees only the toast from this tap.
            ShadowToast.reset();
            code.setText(refused);
            bind.findViewById(R.id.But_Determine).performClick();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请输入有效的优惠券编号！", ShadowToast.getTextOfLatestToast());
        }
        // Reads the eighth coupon entry in the backend's data and expects it still held by C5102,
        // so the refused binds changed no owner.
        assertEquals("C5102", BackendServer.state().getAsJsonArray("hydroCoupons").get(7).getAsJsonObject().get("CustomerCode").getAsString());
        // No screen was started, so the bind screen stays open after every refusal.
        assertEquals(null, shadowOf(bind).getNextStartedActivity());
    }
}
