// Stand-in for ShareSDK's Platform (the WeChat and QQ sign-in services are not rebuilt): showUser
// starts a sign-in that stays pending until a test calls completeSignIn, which completes it with
// the account data it is given, or cancelSignIn or failSignIn, which end it without an account as
// the user's cancel or a failed authorization does; the example host leaves it pending.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean signInPending;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.importData(new JSONObject());
    }

    /**
     * The flag is ignored in this stub; ShareSDK's SSOSetting(true) turns off sign-in through the
     * installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        signInPending = true;
    }

    public boolean isSignInPending() {
        return signInPending;
    }

    public void completeSignIn(JSONObject account) {
        if (!signInPending) {
            throw new IllegalStateException("no sign-in was started on " + name);
        }
        signInPending = false;
        db.importData(account);
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
    }

    public void cancelSignIn() {
        if (!signInPending) {
            throw new IllegalStateException("no sign-in was started on " + name);
        }
        signInPending = false;
        listener.onCancel(this, ACTION_USER_INFOR);
    }

    public void failSignIn(Throwable error) {
        if (!signInPending) {
            throw new IllegalStateException("no sign-in was started on " + name);
        }
        signInPending = false;
        listener.onError(this, ACTION_USER_INFOR, error);
    }
}
