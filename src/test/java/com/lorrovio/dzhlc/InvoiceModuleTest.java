/*
 * Runs the electronic-invoice flow that ElectronicModule.invoice opens: picking charges on the
 * not-invoiced tab, then the preview and submission, then the invoiced tab. It also covers title
 * editing, image saving and the refusals. open() starts a react context, passes the customer code
 * and phone to the module, and returns the DzhlcActivity it started. The tests reach each tab's
 * views through its fragment and hand Host.waitFor conditions for asynchronous lists and toasts.
 * One test changes the backend state from BackendServer.state() directly, so later loads see the
 * change.
 */
package com.lorrovio.dzhlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.entity.GetNOInvoiceList;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InvoiceModuleTest {

    private DzhlcActivity open(String customerCode, String phone) throws Exception {
        ReactApplicationContext reactContext = Host.start();
        new ElectronicModule(reactContext).invoice(JavaOnlyMap.of("customerCode", customerCode, "phone", phone));
        return Host.next(reactContext.getCurrentActivity());
    }

    /** The view of the screen's tab fragment of that type. */
    private static View tab(DzhlcActivity screen, Class<? extends Fragment> type) {
        // Only fragments the support manager holds count; if no tab of that type was added, the
        // test fails at once rather than getting null.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not added");
    }

    private static ListView loaded(View view, int id, int count) {
        ListView list = view.findViewById(id);
        // The condition needs the exact row count as well as an adapter, so a list still holding
        // an earlier load does not pass.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the button with that text in the dialog shown last. */
    private static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The search covers the whole decor view, so buttons inside custom dialog layouts are
        // found too. A missing button fails with its text as the message.
        Button button = find(dialog.getWindow().getDecorView(), Button.class, text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // With text null, any view of the type matches. With text given, the view is read as a
        // TextView and must match that text exactly.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth-first in child order and returns the first match.
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pickContract(View tab, int position) {
        tab.findViewById(R.id.img_xiala).performClick();
        // The picker value set here is the position passed in; confirming then reloads the tab for
        // that contract.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null).setValue(position);
        press("确定");
    }

    private static void toast(String text) {
        // Toasts may come after a request finishes, so this waits for that exact text instead of
        // reading the latest toast once.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTabsSwitchTheHelpOpensAndTheTitleIsShown() throws Exception {
        DzhlcActivity screen = open("C2001", "13800002001");
        View not = tab(screen, NotInvoiceFragment.class), yes = tab(screen, YesInvoiceFragment.class);
        // The charges must be loaded before the visibility checks, and the first tab is the one
        // shown.
        loaded(not, R.id.lv_noInvoice, 4);
        assertTrue(not.isShown());
        assertFalse(yes.isShown());

        screen.findViewById(R.id.ac2).performClick();
        // Idling the main looper runs the pending fragment switch, so the second tab is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yes.isShown());
        assertFalse(not.isShown());

        // The menu button opens a popup whose help entry starts the explanation screen.
        screen.findViewById(R.id.img_Eject).performClick();
        assertTrue(screen.findViewById(R.id.ll_Popup).isShown());
        screen.findViewById(R.id.Ll_Help).performClick();
        DzhlcFpExplainActivity help = Host.next(screen);
        Host.waitFor(() -> text(help.getWindow().getDecorView(), R.id.Tv_Help).contains("同等法律效力"));

        // The title entry opens the title screen prefilled with the customer's personal and
        // company titles.
        screen.findViewById(R.id.ll_XxBg).performClick();
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ChangeInvoiceActivity title = Host.next(screen);
        assertEquals("赵晓东", ((EditText) title.findViewById(R.id.et_PurchaserNamePersonal)).getText().toString());
        assertEquals("北京望远科技有限公司", ((EditText) title.findViewById(R.id.et_PurchaserNameCompany)).getText().toString());
        // The customer's taxpayer code must not appear in any log line.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("91110105MA01ABCD2X")));
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentATabAndTheOldTotalStops() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        new ElectronicModule(reactContext).invoice(JavaOnlyMap.of("customerCode", "C2001", "phone", "13800002001"));
        // Building from the intent the module started gives a controller that can recreate that
        // same screen.
        ActivityController<DzhlcActivity> controller = Robolectric.buildActivity(DzhlcActivity.class,
                shadowOf(reactContext.getCurrentActivity()).getNextStartedActivity()).setup();
        View not = tab(controller.get(), NotInvoiceFragment.class);
        shadowOf(loaded(not, R.id.lv_noInvoice, 4)).performItemClick(0);
        // Row 0 is a charge that comes with its credit, and the total of 2700.00 shows once it is
        // selected.
        Host.waitFor(() -> text(not, R.id.tv_totalAmount).endsWith("2700.00"));

        controller.recreate();
        DzhlcActivity screen = controller.get();
        // Two fragments after recreation means the tabs were not added a second time.
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
        View again = tab(screen, NotInvoiceFragment.class);
        loaded(again, R.id.lv_noInvoice, 4);
        assertTrue(again.isShown());
        assertFalse(tab(screen, YesInvoiceFragment.class).isShown());
        // The old fragment's total view is blanked and must stay blank through 100 ms of idling,
        // so nothing from the destroyed screen still writes to it.
        TextView oldTotal = not.findViewById(R.id.tv_totalAmount);
        oldTotal.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", oldTotal.getText().toString());
    }

    @Test
    public void issuingMovesTheChosenChargesToTheInvoicedList() throws Exception {
        DzhlcActivity screen = open("C2001", "13800002001");
        View not = tab(screen, NotInvoiceFragment.class);
        ListView charges = loaded(not, R.id.lv_noInvoice, 4);
        shadowOf(charges).performItemClick(0); // rent, with its credit
        // Selecting the charge also selects its credit, so the total covers both.
        Host.waitFor(() -> text(not, R.id.tv_totalAmount).equals("价税合计:¥2700.00"));
        not.findViewById(R.id.bt_Preview).performClick();
        // Preview opens the title choice panel with the personal title filled in.
        Host.waitFor(() -> not.findViewById(R.id.ll_Choice).isShown());
        assertEquals("赵晓东", text(not, R.id.tv_personal_rise));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("91110105MA01ABCD2X")));
        // Confirming the choice opens the document preview for the selected items.
        not.findViewById(R.id.but_invoice_ok).performClick();

        PreviewDocumentActivity preview = Host.next(screen);
        // The preview lists two items, the second with a negative amount.
        ListView items = loaded(preview.getWindow().getDecorView(), R.id.lv_preview, 2);
        assertEquals("赵晓东", text(preview.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("¥2,700.00", text(preview.getWindow().getDecorView(), R.id.tv_taxandprice));
        // A personal title hides the taxpayer code row.
        assertEquals(View.GONE, preview.findViewById(R.id.rl_PurchaserTaxpayerCode).getVisibility());
        View second = items.getAdapter().getView(1, null, items);
        assertEquals("发票项目二", text(second, R.id.tv_invoicetotal));
        assertEquals("9%", text(second, R.id.tv_tax));
        assertEquals("¥-24.77", text(second, R.id.tv_rate));

        // Submitting asks for confirmation, then shows a success toast and a second dialog.
        // Closing that dialog finishes the original screen, and the preview starts a new one.
        preview.findViewById(R.id.ll_ok).performClick();
        press("确定");
        toast("开票申请提交成功");
        press("确定");
        assertTrue(screen.isFinishing());
        DzhlcActivity after = Host.next(preview);
        // The new screen opens on the invoiced tab. The new invoice is pending, at the full total,
        // and lists both items' names joined by 、.
        View yes = tab(after, YesInvoiceFragment.class);
        assertTrue(yes.isShown());
        ListView invoices = loaded(yes, R.id.lv_yesInvoice, 2);
        View issued = invoices.getAdapter().getView(1, null, invoices);
        assertEquals("开票中", text(issued, R.id.tv_invoiceType));
        assertEquals("¥2,700.00", text(issued, R.id.tv_invoice_tax));
        assertEquals("房租、房租优惠", text(issued, R.id.tv_payType));
        // Only the two unselected charges remain not invoiced.
        ListView left = loaded(tab(after, NotInvoiceFragment.class), R.id.lv_noInvoice, 2);
        assertEquals("物业服务费", ((GetNOInvoiceList) left.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aCompanyTitleSetOnTheTitleScreenIsOfferedAfterwards() throws Exception {
        DzhlcActivity screen = open("C2002", "13800002002");
        View not = tab(screen, NotInvoiceFragment.class);
        shadowOf(loaded(not, R.id.lv_noInvoice, 1)).performItemClick(0);
        Host.waitFor(() -> text(not, R.id.tv_totalAmount).endsWith("1800.00"));
        not.findViewById(R.id.bt_Preview).performClick();
        Host.waitFor(() -> not.findViewById(R.id.ll_Choice).isShown());
        // Customer C2002 has no company title yet, so the company radio button cannot be clicked.
        assertEquals("您还没有设置企业抬头", text(not, R.id.tv_company_rise));
        assertFalse(not.findViewById(R.id.rb_FeMale).isClickable());

        // The company button opens the title screen with its company section shown.
        not.findViewById(R.id.tv_company_but).performClick();
        ChangeInvoiceActivity title = Host.next(screen);
        assertTrue(title.findViewById(R.id.ll_company).isShown());
        ((EditText) title.findViewById(R.id.et_PurchaserNameCompany)).setText("北京婷美设计有限公司");
        title.findViewById(R.id.but_ChangeInvoiceTitle).performClick();
        // Saving with no taxpayer code is refused at once, since the toast is read without
        // waiting.
        assertEquals("纳税识别号不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) title.findViewById(R.id.et_PurchaserTaxpayerCode)).setText("9111-0108");
        title.findViewById(R.id.but_ChangeInvoiceTitle).performClick();
        // A malformed code is refused only after a wait, and the title screen stays open.
        toast("纳税人识别号格式不正确");
        assertFalse(title.isFinishing());
        ((EditText) title.findViewById(R.id.et_PurchaserTaxpayerCode)).setText("91110108MA02EFGH3Y");
        // A well-formed code is saved and the title screen closes.
        title.findViewById(R.id.but_ChangeInvoiceTitle).performClick();
        toast("发票抬头修改成功");
        assertTrue(title.isFinishing());

        // Previewing again reloads the titles, so the saved company title now shows and can be
        // chosen.
        not.findViewById(R.id.bt_Preview).performClick();
        Host.waitFor(() -> text(not, R.id.tv_company_rise).equals("北京婷美设计有限公司"));
        RadioButton company = not.findViewById(R.id.rb_FeMale);
        assertTrue(company.isClickable());
        company.performClick();
        not.findViewById(R.id.but_invoice_ok).performClick();
        PreviewDocumentActivity preview = Host.next(screen);
        // With the company title chosen, the document preview shows its taxpayer code and name.
        Host.waitFor(() -> text(preview.getWindow().getDecorView(), R.id.tv_shibiehao).equals("91110108MA02EFGH3Y"));
        assertEquals("北京婷美设计有限公司", text(preview.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void anIssuedInvoiceOpensItsImageAndIsSavedToThePictures() throws Exception {
        DzhlcActivity screen = open("C2001", "13800002001");
        screen.findViewById(R.id.ac2).performClick();
        ListView invoices = loaded(tab(screen, YesInvoiceFragment.class), R.id.lv_yesInvoice, 1);
        // Tapping an issued invoice opens the save screen, which loads the invoice image.
        shadowOf(invoices).performItemClick(0);

        SaveInvoiceActivity save = Host.next(screen);
        Host.waitFor(() -> ((ImageView) save.findViewById(R.id.iv_invoice)).getDrawable() != null);
        save.findViewById(R.id.ll_save).performClick();
        // A second of idling lets the save finish before its toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dzfp-622").listFiles();
        // Exactly one non-empty file is written to the dzfp-622 folder of external storage.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aChargeBringsItsCreditsAlongAndNothingChosenIsRefused() throws Exception {
        DzhlcActivity screen = open("C2001", "13800002001");
        View not = tab(screen, NotInvoiceFragment.class);
        ListView charges = loaded(not, R.id.lv_noInvoice, 4);
        // Row 2 is disabled; credits are chosen only together with their charge.
        assertFalse(charges.getAdapter().isEnabled(2)); // the credit alone
        shadowOf(charges).performItemClick(0);
        Host.waitFor(() -> text(not, R.id.tv_totalAmount).endsWith("2700.00"));
        // A second click on the same row clears the charge and its credit, bringing the total back
        // to 0.00.
        shadowOf(charges).performItemClick(0);
        Host.waitFor(() -> text(not, R.id.tv_totalAmount).endsWith("0.00"));
        assertEquals("价税合计:¥0.00", text(not, R.id.tv_totalAmount));

        // Previewing with a zero total is refused with a toast, and the choice panel stays hidden.
        not.findViewById(R.id.bt_Preview).performClick();
        assertEquals("价税合计为负，不能开票", ShadowToast.getTextOfLatestToast());
        assertFalse(not.findViewById(R.id.ll_Choice).isShown());
    }

    @Test
    public void contractsWithoutInvoicingShowTheirPanels() throws Exception {
        DzhlcActivity screen = open("C2002", "13800002002");
        View not = tab(screen, NotInvoiceFragment.class);
        loaded(not, R.id.lv_noInvoice, 1);
        // Picking C2002's other contract shows the first no-invoice panel with that contract's
        // label.
        pickContract(not, 1);
        Host.waitFor(() -> not.findViewById(R.id.ll_noinvoice1).isShown());
        assertEquals("西单店HT2002002", text(not, R.id.tv_noinvoice));

        // A customer without contracts gets both tabs' empty panels and a toast.
        DzhlcActivity none = open("C2003", "13800002003");
        Host.waitFor(() -> tab(none, NotInvoiceFragment.class).findViewById(R.id.ll_noinvoice2).getVisibility() == View.VISIBLE
                && tab(none, YesInvoiceFragment.class).findViewById(R.id.ll_dianzi_16).getVisibility() == View.VISIBLE);
        assertEquals("暂无合同信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoicesWithoutAnImageOrAlreadyInvoicedChargesAreRefused() throws Exception {
        DzhlcActivity screen = open("C2001", "13800002001");
        screen.findViewById(R.id.ac2).performClick();
        View yes = tab(screen, YesInvoiceFragment.class);
        loaded(yes, R.id.lv_yesInvoice, 1);
        // Choosing the contract at position 1 loads its two invoices, the second of them void.
        pickContract(yes, 1);
        ListView invoices = loaded(yes, R.id.lv_yesInvoice, 2);
        assertEquals("作废", text(invoices.getAdapter().getView(1, null, invoices), R.id.tv_invoiceType));
        // The first invoice has no image in the app, so tapping it gives a toast and starts
        // nothing.
        shadowOf(invoices).performItemClick(0);
        assertEquals("该发票已在线下生成，如需要在APP中查看，请联系客服处理！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());

        // An invoice with an empty invoice code and status "0" is added straight to the backend's
        // invoice list while holding the BackendServer class lock.
        JsonObject unlisted = new JsonObject();
        for (String[] field : new String[][]{{"SerialNumber", "FP2001009"}, {"ContractCode", "HT2001002"},
                {"InvoiceCode", ""}, {"TotalPriceTax", "80.00"}, {"BillingDate", "2024-06-01"}, {"Status", "0"}}) {
            unlisted.addProperty(field[0], field[1]);
        }
        synchronized (BackendServer.class) {
            BackendServer.state().getAsJsonArray("invoices").add(unlisted);
        }
        pickContract(yes, 1);
        // Reloading the contract lists that invoice as a third row, shown as pending.
        invoices = loaded(yes, R.id.lv_yesInvoice, 3);
        assertEquals("开票中", text(invoices.getAdapter().getView(2, null, invoices), R.id.tv_invoiceType));

        // A preview opened directly for charges that are already invoiced or absent is refused and
        // leaves the name empty.
        Intent again = new Intent(screen, PreviewDocumentActivity.class).putExtra("BillingItems", "CH20010-1")
                .putExtra("ContractCode", "HT2001001").putExtra("SourceType", "1").putExtra("InvoiceType", "1");
        Activity preview = Robolectric.buildActivity(PreviewDocumentActivity.class, again).setup().get();
        toast("所选费用已开票或不存在");
        assertTrue(text(preview.getWindow().getDecorView(), R.id.tv_name).isEmpty());
    }
}
