/*
 * Opens contracts through PreviewContractModule.previewContract and checks what
 * PreviewContractActivity shows for a signed contract, an unsigned one, another customer's and one
 * with no pages, and how saving behaves. Each test starts a fresh react context with Host.start,
 * calls the module, and takes the screen the current activity started with Host.next. Later checks
 * go through Host.waitFor because pages, the PDF and toasts arrive after the call returns.
 */
package com.lorrovio.dicontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.testing.Host;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.vlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewContractModuleTest {

    private PreviewContractActivity preview(String contractCode, String userId) throws Exception {
        ReactApplicationContext reactContext = Host.start();
        new PreviewContractModule(reactContext).previewContract(contractCode, "1", userId);
        return Host.next(reactContext.getCurrentActivity());
    }

    /**
     * Only the first view carrying the text is used, and it must be a Button.
     */
    private static Button button(Dialog dialog, String text) {
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static String text(File file) {
        try {
            // ISO-8859-1 maps every byte to one character, so the PDF's binary parts cannot break
            // the text checks. A file not yet written reads as "", which simply fails the
            // condition.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSignedContractShowsItsPagesAndSharesItsPdf() throws Exception {
        PreviewContractActivity screen = preview("HT3001", "C3001");
        VerticalViewPager pager = screen.findViewById(R.id.viewpager);
        Host.waitFor(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        ZoomImageView page = pager.getChildAt(0).findViewById(R.id.img_contract);
        Host.waitFor(() -> page.getDrawable() != null);

        File pdf = new File(Environment.getExternalStorageDirectory(), "lorrovio.pdf");
        // "%%EOF\n" ends a PDF file, so the contract text is checked only after the whole file is
        // written.
        Host.waitFor(() -> text(pdf).endsWith("%%EOF\n"));
        assertTrue(text(pdf).contains("(Contract HT3001)"));

        screen.findViewById(R.id.ll_save).performClick();
        // Saving first asks for confirmation; confirming hands the PDF to a share chooser.
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's file provider authority rather than a file
        // path.
        assertEquals("com.lorrovio.vlife.provider", uri.getAuthority());
    }

    @Test
    public void anUnsignedContractShowsTheBlankPanelAndAnotherCustomersIsRefused() throws Exception {
        PreviewContractActivity unsigned = preview("HT3002", "C3001");
        View blank = unsigned.findViewById(R.id.ll_blank);
        Host.waitFor(() -> blank.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unsigned.findViewById(R.id.ll_content).getVisibility());

        // The same signed contract asked for under another customer's id is refused with a toast,
        // and neither panel is shown.
        PreviewContractActivity other = preview("HT3001", "C3002");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到该合同", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, other.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_blank).getVisibility());
    }

    @Test
    public void aSignedContractWithoutPagesLeavesNoSpinnerUp() throws Exception {
        PreviewContractActivity screen = preview("HT3003", "C3002");
        VerticalViewPager pager = screen.findViewById(R.id.viewpager);
        Host.waitFor(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content).getVisibility());
        assertEquals(0, pager.getAdapter().getCount());
        // Every progress dialog the load showed must be gone once the empty pager is set.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void savingWithoutStoragePermissionAsksForIt() throws Exception {
        PreviewContractActivity screen = preview("HT3001", "C3001");
        // Leaving only the internet permission in the package info makes the storage check fail.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName())
                .requestedPermissions = new String[]{"android.permission.INTERNET"};
        screen.findViewById(R.id.ll_save).performClick();
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast());
        // No prompt follows the progress dialogs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
    }
}
