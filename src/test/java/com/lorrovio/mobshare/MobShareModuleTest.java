/*
 * Checks the share and third-party sign-in bridge methods against faked ShareSDK platforms and the
 * backend replacement. Each test builds a fresh module on a react context from Host.start. Sign-in
 * tests pass a callback that stores its first argument in answers, then complete, cancel or fail
 * the platform's pending sign-in, and loginStatus reads the JSON string the module hands back. Way
 * "1" is WeChat, reported as type wx, and way "2" is QQ.
 */
package com.lorrovio.mobshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.testing.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MobShareModuleTest {

    private MobShareModule module;
    /**
     * Collects the first argument of every callback the module makes, in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ReactApplicationContext reactContext = Host.start();
        module = new MobShareModule(reactContext);
    }

    private JSONObject loginStatus() throws Exception {
        Host.waitFor(() -> !answers.isEmpty());
        // Only the first answer is read, so a test that expects a second one must clear the list
        // first, as assertFailed does.
        return new JSONObject((String) answers.get(0)).getJSONObject("loginStatus");
    }

    @Test
    public void showShareHandsTheShareScreenWhatWasGiven() {
        module.showShare("新房源", "快来看看", "https://img.example/icon.png", "https://share.example/h/1");

        // The last entry in OnekeyShare.shown is the share screen this call opened.
        OnekeyShare share = OnekeyShare.shown().get(OnekeyShare.shown().size() - 1);
        assertEquals("新房源", share.title);
        assertEquals("快来看看", share.text);
        assertEquals("https://img.example/icon.png", share.imageUrl);
        assertEquals("https://share.example/h/1", share.url);
        // The link is given once and used both as the share URL and as the title link.
        assertEquals("https://share.example/h/1", share.titleUrl);
    }

    @Test
    public void aWeChatSignInOfAKnownAccountGivesItsCustomer() throws Exception {
        module.loginThree("1", args -> answers.add(args[0]));
        // This union id belongs to a seeded customer, so the answer carries flag Y with that
        // customer's code and phone.
        ShareSDK.getPlatform(Wechat.NAME).completeSignIn(
                new JSONObject().put("unionid", "wx-union-7001").put("nickname", "zq"));

        JSONObject status = loginStatus();
        assertEquals("Y", status.getString("flag"));
        assertEquals("C7001", status.getString("CustomerCode"));
        assertEquals("13800007001", status.getString("Phone"));
        assertEquals("wx", status.getString("Type"));
        assertEquals("zq", status.getString("nickname"));
    }

    @Test
    public void aQqSignInOfAnUnknownAccountGivesFlagNWithItsUnionId() throws Exception {
        module.loginThree("2", args -> answers.add(args[0]));
        // QQ supplies a user id and token; the union id in the answer, qq-union-7009, comes from
        // the backend's QQ account lookup, while flag N says no customer matched it.
        ShareSDK.getPlatform(QQ.NAME).completeSignIn(
                new JSONObject().put("userID", "qq-user-7009").put("token", "t-7009"));

        JSONObject status = loginStatus();
        assertEquals("N", status.getString("flag"));
        assertEquals("QQ", status.getString("Type"));
        assertEquals("qq-union-7009", status.getString("unionid"));
    }

    /** The sign-in ended without an account: JavaScript hears of it, for the way it took. */
    private void assertFailed(String type) throws Exception {
        JSONObject status = loginStatus();
        assertEquals("F", status.getString("flag"));
        assertEquals(type, status.getString("Type"));
        // Clearing lets the next loginThree answer be read at index 0.
        answers.clear();
    }

    @Test
    public void aCancelledOrFailedAuthorizationIsReportedToJavaScript() throws Exception {
        module.loginThree("1", args -> answers.add(args[0]));
        ShareSDK.getPlatform(Wechat.NAME).cancelSignIn();
        assertFailed("wx");

        module.loginThree("2", args -> answers.add(args[0]));
        ShareSDK.getPlatform(QQ.NAME).failSignIn(new IllegalStateException("授权失败"));
        assertFailed("QQ");
    }

    @Test
    public void aServerErrorDuringTheSignInIsReportedToJavaScript() throws Exception {
        // Without these records the servers answer each lookup with an error.
        BackendServer.state().remove("customers");
        // With the customer records removed the WeChat lookup fails, and the module still answers,
        // with flag F.
        module.loginThree("1", args -> answers.add(args[0]));
        ShareSDK.getPlatform(Wechat.NAME).completeSignIn(new JSONObject().put("unionid", "wx-union-7001"));
        assertFailed("wx");

        // QQ goes through its own account list, so that list is removed too before the second try.
        BackendServer.state().remove("qqAccounts");
        module.loginThree("2", args -> answers.add(args[0]));
        ShareSDK.getPlatform(QQ.NAME).completeSignIn(
                new JSONObject().put("userID", "qq-user-7009").put("token", "t-7009"));
        assertFailed("QQ");
    }

    @Test
    public void anotherWayStartsNoSignIn() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        // Way "3" matches neither platform, so neither has a sign-in waiting.
        module.loginThree("3", args -> answers.add(args[0]));

        assertFalse(wechat.isSignInPending());
        assertFalse(qq.isSignInPending());
        module.loginThree("1", args -> answers.add(args[0]));
        assertTrue(wechat.isSignInPending());
        // Settles the sign-in that the "1" call left pending.
        wechat.completeSignIn(new JSONObject());
    }
}
