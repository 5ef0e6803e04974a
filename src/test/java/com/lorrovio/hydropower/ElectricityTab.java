package com.lorrovio.hydropower;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

/** The electricity tab of the payment screen, opened by the module call as JavaScript makes it. */
final class ElectricityTab {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ElectricityTab() {
    }

    /** The tab's view once its first room ("青禾公寓3栋301房" for C5001) has loaded. */
    static View open(HydropowerPaymentActivity center) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ElectricityFragment) {
                View tab = fragment.getView();
                // The room name is filled only when the tab's first room has loaded.
                Host.waitFor(() -> ((TextView) tab.findViewById(R.id.Tv_CheckInformation)).length() > 0);
                return tab;
            }
        }
        // Thrown when the payment screen holds no electricity fragment.
        throw new AssertionError("no electricity tab");
    }

    /** Taps the tab's button and returns the screen it opens. */
    static <T extends android.app.Activity> T tap(int button) throws Exception {
        ReactApplicationContext react = Host.start();
        new HydropowerModule(react).hydropower(JavaOnlyMap.of("customerCode", "C5001", "phone", "13800050001"));
        HydropowerPaymentActivity center = Host.next(react.getCurrentActivity());
        open(center).findViewById(button).performClick();
        // Returns the screen that the tap started from the payment screen.
        return Host.next(center);
    }
}
