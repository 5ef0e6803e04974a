// Stand-in for MobSDK (the share and sign-in service's SDK is not rebuilt): holds the app context
// the share screen opens on.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Does nothing in this stub; MobSDK records whether the user accepted its privacy policy.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
