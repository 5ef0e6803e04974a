/*
 * Drives the signature module the way JavaScript calls it, with a customer code and a phone, and
 * checks the details screen it starts for three backend cases: an approved signature, one not yet
 * approved, and an unknown phone. Each test goes through open, which starts the host, makes the
 * module call and takes the next activity started from the current one. The screen's data arrives
 * asynchronously, so each test waits on a view condition of its own before asserting.
 */
package com.lorrovio.dzsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignatureModuleTest {

    /**
     * The map keys customerCode and phone are what the module receives. The screen is returned
     * before its data has loaded, so every caller must wait on a condition that marks its case as
     * loaded.
     */
    private SignatureDetailsActivity open(String customerCode, String phone) throws Exception {
        ReactApplicationContext reactContext = Host.start();
        new SignatureModule(reactContext).signature(
                JavaOnlyMap.of("customerCode", customerCode, "phone", phone));
        return Host.next(reactContext.getCurrentActivity());
    }

    @Test
    public void anApprovedSignatureShowsTheCustomersDetailsAndImage() throws Exception {
        SignatureDetailsActivity screen = open("C1001", "13800000001");
        TextView name = screen.findViewById(R.id.tv_realname);
        ImageView sign = screen.findViewById(R.id.iv_sign);
        // The name text and the image drawable can arrive separately, so the test waits on both
        // before it reads any field.
        Host.waitFor(() -> name.length() > 0 && sign.getDrawable() != null);

        assertEquals("王小明", name.getText().toString());
        assertEquals("110101199001011234", ((TextView) screen.findViewById(R.id.tv_idcard)).getText().toString());
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sign).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_invisable).getVisibility());
        // The call also stores the customer code in the UserInformation preferences. The ""
        // default means a missing key fails this assertion instead of throwing.
        assertEquals("C1001", screen.getSharedPreferences("UserInformation", 0).getString("CustomerCode", ""));
    }

    @Test
    public void aSignatureNotYetApprovedShowsTheOtherPanel() throws Exception {
        SignatureDetailsActivity screen = open("C1002", "13800000002");
        View other = screen.findViewById(R.id.ll_invisable);
        // In this case the other panel turning visible is the sign that the answer arrived, and
        // the signature panel must stay hidden with it.
        Host.waitFor(() -> other.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, screen.findViewById(R.id.ll_sign).getVisibility());
    }

    @Test
    public void anUnknownPhoneShowsTheBackendsMessage() throws Exception {
        open("C9999", "13900000000");
        // For an unknown phone a toast is the only signal, so the test waits for any toast and
        // then checks that its text is the backend's message.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("未找到该手机号对应的客户", ShadowToast.getTextOfLatestToast());
    }
}
