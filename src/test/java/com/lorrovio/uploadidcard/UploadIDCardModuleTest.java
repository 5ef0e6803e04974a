/*
 * Runs the ID card verification flow from the bridge call onward: upload calls the module as
 * JavaScript would and opens the form, and enter fills it and moves to the verification screen.
 * ContractApi.finishVerification sets the backend's verdict for a customer before the flow is
 * opened again. The default Alipay path and the esign web page are both covered, along with form
 * checks, the failure dialog and an unknown customer. The status the module reports is captured in
 * a field and checked only after the success screen goes back.
 */
package com.lorrovio.uploadidcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.backend.ContractApi;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;
import com.lorrovio.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadIDCardModuleTest {

    /**
     * Created on a test's first upload and kept, since Host.start reseeds the backend and would
     * wipe a verdict set between two uploads.
     */
    private ReactApplicationContext reactContext;
    /**
     * Holds the first callback argument; it stays null until the module answers.
     */
    private Object status;

    /** The module call, as JavaScript makes it; returns the screen it opens. */
    private PerfectIDCardActivity upload(String customerCode, String mode) throws Exception {
        if (reactContext == null) {
            reactContext = Host.start();
        }
        // The phone is built from the code's fifth character: C3001 gives '1' and so 13800003001.
        new UploadIDCardModule(reactContext).uploadIDCard(customerCode, "1380000300" + customerCode.charAt(4),
                mode, args -> status = args[0]);
        return Host.next(reactContext.getCurrentActivity());
    }

    /** Enters the name and number and goes on to the verification screen. */
    private ZhiMaAliActivity enter(PerfectIDCardActivity form, String name, String idCard) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_idcard)).setText(idCard);
        form.findViewById(R.id.but_next).performClick();
        return Host.next(form);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alipayVerificationReportsStatusOneWhenTheUserComesBack() throws Exception {
        ZhiMaAliActivity verify = enter(upload("C3001", ""), "赵云帆", "110101199203033456");
        assertEquals("支付宝身份验证", text(verify, R.id.textView_title));
        // A three-character name keeps its first and last characters; the 18-digit number keeps
        // only its first and last, with 16 stars between.
        assertEquals("赵*帆", text(verify, R.id.tv_name));
        assertEquals("1****************6", text(verify, R.id.tv_idcard));
        verify.findViewById(R.id.but_Preservation).performClick();
        // Alipay is not installed here: the screen offers to get it.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("是否下载并安装支付宝完成认证?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the verdict set, opening the flow again shows the stored name and goes through an
        // intermediate screen to the success screen.
        ContractApi.finishVerification("C3001", true);
        PerfectIDCardActivity again = upload("C3001", "");
        assertEquals("赵云帆", text(again, R.id.et_name));
        again.findViewById(R.id.but_next).performClick();
        Activity back = Host.next(again);
        // The intermediate screen starts the success screen later, so the test waits for that
        // start.
        Host.waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
        ZhiMaAliSuccessActivity success = Host.next(back);
        assertEquals("赵*帆", text(success, R.id.tv_name));
        assertEquals("■ 本次人脸识别能力由支付宝提供。", text(success, R.id.textView_signMsg));
        // No log line may contain the full ID number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("110101199203033456")));
        // Nothing is reported to JavaScript until the user leaves the success screen.
        assertNull(status);
        success.back(null);
        assertEquals("{status=1}", String.valueOf(status));
    }

    @Test
    public void esignVerificationRunsInTheWebPageAndReportsStatusOne() throws Exception {
        ZhiMaAliActivity verify = enter(upload("C3002", "esign"), "钱多", "31010119850606567x");
        assertEquals("e签宝身份验证", text(verify, R.id.textView_title));
        verify.findViewById(R.id.but_Preservation).performClick();
        Host.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        WebViewActivity web = Host.next(verify);
        assertEquals("实名认证服务", text(web, R.id.tv_title));
        // The web page loads the esign certification address for this customer's certify id.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/certify/esign?certifyId=EQBC3002-1"));

        ContractApi.finishVerification("C3002", true);
        web.onBackPressed();
        Activity back = Host.next(web);
        Host.waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
        ZhiMaAliSuccessActivity success = Host.next(back);
        assertEquals("*多", text(success, R.id.tv_name));
        // A two-character name keeps only its last character, and the lowercase x ending the
        // number shows as X.
        assertEquals("3****************X", text(success, R.id.tv_idcard));
        success.back(null);
        assertEquals("{status=1}", String.valueOf(status));
    }

    @Test
    public void theSuccessScreenOpenedWithoutANameShowsNone() {
        ZhiMaAliSuccessActivity success = Robolectric.buildActivity(ZhiMaAliSuccessActivity.class).setup().get();
        // With no name in the intent, the name field shows an empty string.
        assertEquals("", text(success, R.id.tv_name));
    }

    @Test
    public void anUnfinishedOrRefusedVerificationShowsTheFailureDialog() throws Exception {
        // e-sign: left before the service finished.
        ZhiMaAliActivity verify = enter(upload("C3002", "esign"), "钱多", "31010119850606567X");
        verify.findViewById(R.id.but_Preservation).performClick();
        Host.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        WebViewActivity web = Host.next(verify);
        web.onBackPressed();
        ZhiMaAliActivity unfinished = Host.next(web);
        View dialog = unfinished.findViewById(R.id.Ll_Dialog);
        Host.waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        unfinished.findViewById(R.id.Ll_Yes).performClick();
        // Confirming hides the dialog.
        assertEquals(View.GONE, dialog.getVisibility());

        // Alipay: the service refused the person.
        ZhiMaAliActivity alipay = enter(upload("C3001", ""), "赵云帆", "110101199203033456");
        alipay.findViewById(R.id.but_Preservation).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A refusing verdict is set after the install prompt has appeared.
        ContractApi.finishVerification("C3001", false);
        PerfectIDCardActivity again = upload("C3001", "");
        again.findViewById(R.id.but_next).performClick();
        ZhiMaAliActivity refused = Host.next(again);
        View refusedDialog = refused.findViewById(R.id.Ll_Dialog);
        Host.waitFor(() -> refusedDialog.getVisibility() == View.VISIBLE);
        // A refused person gets the dialog and no further screen, and no status goes to
        // JavaScript.
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertNull(status);
    }

    @Test
    public void anUnknownCustomerIsRefusedWithTheBackendsMessage() throws Exception {
        // C3999 is not seeded, so the backend's message comes back as a toast.
        ZhiMaAliActivity verify = enter(upload("C3999", ""), "孙悟", "110101199203033456");
        verify.findViewById(R.id.but_Preservation).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到该客户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormRefusesAMissingNameOrABadNumber() throws Exception {
        PerfectIDCardActivity form = upload("C3001", "");
        // Default mode hides the explanation link.
        assertEquals(View.GONE, form.findViewById(R.id.tv_explain).getVisibility());
        form.findViewById(R.id.but_next).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵云帆");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("11010119920303345");
        form.findViewById(R.id.but_next).performClick();
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void esignModeOffersTheExplanationFromTheBackend() throws Exception {
        PerfectIDCardActivity form = upload("C3001", "esign");
        form.findViewById(R.id.tv_explain).performClick();
        ZhiMaEQBExplainActivity explain = Host.next(form);
        TextView help = explain.findViewById(R.id.Tv_Help);
        Host.waitFor(() -> help.length() > 0);
        // The help text is the backend's stored HTML for this key, with its markup stripped by
        // Html.fromHtml.
        String text = BackendServer.state().getAsJsonObject("smContents").get("EqbElectronicSignature").getAsString();
        assertEquals(Html.fromHtml(text).toString(), help.getText().toString());
    }
}
