/*
 * Robolectric tests of the user centre and the floating view. Most tests launch the game, log in
 * as a guest through StartTest.guestLogin, keeping its uid, open the user centre with Event_ID 3,
 * then check views by id or text and the server's Account for that uid through me(). Server config
 * fields and sign-in picks outlive a test, so defaults() restores them in setup and teardown, and
 * teardown closes every screen above XDActivity before XDActivity itself. findView throws
 * IllegalStateException when no view matches, so bare findView calls check that a view is there
 * and assertNoView checks that it is not.
 */
package com.netease.npsdk.sh.profile;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.npsdk.sh.login.WelsalixJSAPI;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.server.NPServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import xd.app.XDActivity;
import xd.data.DataManager;
import xd.sdk.NuSDK;
import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and the float view, reached from the game after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private final Start start = new Start();
    /**
     * The guest's uid, set by guestLogin(); me() and the saved Guest row clicked in
     * changeAccountToAnotherWayThenBackToTheSavedGuest both use it.
     */
    private long uid;
    /** Unique per test: the stand-in server, and the sign-ins it has seen, outlive a test. */
    private final String name = "p" + System.nanoTime() % 1000000000L;

    @Before
    public void freshDevice() {
        AccountInfoInSdcard.setAccountInfoCacheNull();
        Start.startServer();
        defaults();
    }

    /** The server's config and the sign-in picks outlive a test: each test starts from these. */
    private static void defaults() {
        // With the default 1 no float view appears after a login; the tests that want one set 0
        // before launch.
        Start.server.floatView = 1;
        Start.server.privacyFlag = 0;
        Start.server.loginTypes = new int[]{3, 1, 5, 7, 8, 9};
        GoogleSignIn.choose(null);
        LoginManager.choose(null);
        WXAPIFactory.choose(null);
    }

    /** The player closes every screen, then leaves the game, as when the app closes. */
    @After
    public void leave() {
        while (!(start.top() instanceof XDActivity)) {
            start.top().finish();
            start.settle(0);
        }
        start.top().finish();
        start.settle(0);
        defaults();
    }

    private void guestLogin() throws Exception {
        uid = uidOf(StartTest.guestLogin(start));
    }

    private static long uidOf(String message) {
        assertTrue(message, message.contains("\"Result_Code\":1"));
        // Asserts Result_Code 1 first, then reads the digits between "uid":" and the first
        // quote-brace, so {"Param":{"uid":"42"},...} gives 42.
        return Long.parseLong(message.substring(message.indexOf("\"uid\":\"") + 7, message.indexOf("\"}")));
    }

    private String text(String id) {
        // The view found by that id or text must be a TextView, or the cast fails.
        return ((TextView) start.findView(id)).getText().toString();
    }

    private void userCentre() throws Exception {
        // Event_ID 3 opens the user centre; the assertion fails if another screen is on top, as
        // after a logout.
        start.step("call Event {\"Platform\":0,\"Event_ID\":3}");
        assertTrue(start.top() instanceof NeProfileActivity);
    }

    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves an id resource by name in the app's package; a name with no resource gives 0,
        // and findViewById(0) then finds nothing.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private NPServer.Account me() {
        return Start.server.account(uid);
    }

    @Test
    public void userCentreShowsTheGuestAndItsRows() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        // A guest's name is Guest followed by its uid, and the ID row shows ID: with the same
        // number.
        assertEquals("Guest" + uid, text("user_name"));
        assertEquals("ID:" + uid, text("user_id"));
        assertEquals("a1.8.5", text("boltend_sdk_version"));
        assertEquals(View.VISIBLE, start.findView("user_profile").getVisibility());
        // a guest: account management and bind, then the two pages the config names; no GDPR row
        start.findView("Account management");
        start.findView("Bind account");
        start.findView("Privacy policy");
        start.findView("User agreement");
        start.step("click Privacy policy");
        assertTrue(start.top() instanceof NeUserHelpActivity);
        assertEquals("Privacy policy", text("user_help"));
    }

    @Test
    public void editedNameIsSavedOnTheServerAndShown() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        start.step("click user_profile");
        start.step("click channge_user_name");
        // After clean empties the field save is disabled; typing a name enables it again.
        start.step("click clean");
        assertFalse(start.findView("save").isEnabled());
        start.step("type edit_user_name Ayaka");
        assertTrue(start.findView("save").isEnabled());
        start.step("click save");
        // The new name must reach the server and the personal-info screen, and still show after
        // rl_back.
        assertEquals("Ayaka", me().name);
        assertTrue(start.top() instanceof NePersonalInfoActivity);
        assertEquals("Ayaka", text("user_name"));
        start.step("click rl_back");
        assertEquals("Ayaka", text("user_name"));
    }

    @Test
    public void pickedAvatarFromTheServersListIsSaved() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        start.step("click user_profile");
        start.step("click change_user_icon");
        // save stays disabled until an icon from the list is picked.
        assertFalse(start.findView("save").isEnabled());
        start.step("click user_icon");
        start.step("click save");
        assertTrue(me().avatar, me().avatar.startsWith(Start.server.url()) && me().avatar.endsWith(".png"));
        assertEquals(me().avatar, UserInfo.getAvatarUrl());
        assertTrue(start.top() instanceof NePersonalInfoActivity);
    }

    @Test
    public void bindsGoogleFacebookWeChatAndTheWebPage() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        start.step("click Bind account");
        assertTrue(start.top() instanceof NeBindAccountActivity);
        // One pick serves all three tiles clicked next.
        start.step("signin " + name);
        start.step("click Google");
        start.step("click Facebook");
        start.step("click WeChat");
        // After the three clicks the server's bound list must be [7, 8, 9], and the last bind
        // shows Account bound.
        assertEquals("[7, 8, 9]", me().bound.toString());
        assertEquals("Account bound.", ShadowToast.getTextOfLatestToast());
        start.step("click Welsalix");
        NeWebViewActivity page = (NeWebViewActivity) start.top();
        WebView web = (WebView) start.findView("ne_sh_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(Start.server.url()));
        // the page reports the bind through its JS bridge
        ((WelsalixJSAPI) shadowOf(web).getJavascriptInterface("btjsapi")).bindAccountComplete("{}");
        // Lets the bind callback finish: the page activity must be destroyed and the bind screen
        // back on top.
        start.settle(0);
        assertTrue(page.isDestroyed());
        assertTrue(start.top() instanceof NeBindAccountActivity);
        for (String row : Arrays.asList("Welsalix", "WeChat", "Facebook", "Google")) {
            // The row is reached through the label's parent, and its bind TextView must read Bound
            // for each of the four ways.
            View item = (View) start.findView(row).getParent();
            assertEquals(row, "Bound", ((TextView) item.findViewById(id("bind"))).getText().toString());
        }
    }

    @Test
    public void aBindWithNoListShownDoesNotCrash() throws Exception {
        // Only one login type is configured, and the WeChat bind is driven by calling
        // WeiXinLogin.onLogin directly with the top activity, not by a tile; it must still be
        // recorded as 7.
        Start.server.loginTypes = new int[]{5};
        start.launch();
        guestLogin();
        userCentre();
        start.step("click Bind account");
        start.step("signin " + name);
        new WeiXinLogin().onLogin(start.top(), "welsalix_sdk_bind");
        start.settle(0);
        assertEquals("Account bound.", ShadowToast.getTextOfLatestToast());
        assertTrue(me().bound.contains(7));
    }

    @Test
    public void changeAccountToAnotherWayThenBackToTheSavedGuest() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        start.step("click change_account");
        // only the current account is saved: the ways to log in come first
        start.step("signin " + name);
        start.step("click Google");
        start.step("click btn_agree");
        start.step("click btn_agree");
        // Switching from the user centre logs the guest out with switch account before the game
        // logs in again.
        assertEquals("SDKListener OnLogout {\"Message\":\"switch account\",\"Result_Code\":1}", start.lastMessage("OnLogout"));
        start.step("call Login {\"Platform\":0}");
        long bob = uidOf(start.lastMessage("OnLogin"));
        assertEquals(name, Start.server.account(bob).name);

        userCentre();
        assertEquals(name, text("user_name"));
        // The user_profile row shown for the guest is gone for the Google account.
        assertEquals(View.GONE, start.findView("user_profile").getVisibility());
        start.step("click change_account");
        int before = UnityPlayer.messages.size();
        start.step("click Guest" + uid);
        // Any OnLogout among the messages posted by this click is enough; before marks where they
        // start.
        assertTrue(UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).toString().contains("OnLogout"));
        start.step("call Login {\"Platform\":0}");
        assertEquals(uid, uidOf(start.lastMessage("OnLogin")));
    }

    @Test
    public void logOutTellsTheGameAndClosesTheUserCentre() throws Exception {
        start.launch();
        guestLogin();
        userCentre();
        start.step("click change_user");
        assertEquals("SDKListener OnLogout {\"Message\":\"switch account\",\"Result_Code\":1}", start.lastMessage("OnLogout"));
        assertFalse(start.top() instanceof NeProfileActivity);
        start.step("call Event {\"Platform\":0,\"Event_ID\":3}");
        // After the logout Event_ID 3 only shows a toast, and the user centre stays closed.
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertFalse(start.top() instanceof NeProfileActivity);
    }

    @Test
    public void anEuPlayerGetsTheGdprPage() throws Exception {
        Start.server.privacyFlag = 1;
        start.launch();
        guestLogin();
        userCentre();
        assertNoView("GDPR");
        start.step("back");
        // the player's account is in Germany; the next login reads it and asks for consent
        me().country = "DE";
        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        // next takes the saved account; the two switches and confirm give consent, after which the
        // GDPR row opens GdprManagerActivity, checked by class name.
        start.step("click next");
        start.step("click privacy_button");
        start.step("click age_button");
        start.step("click confirm");
        userCentre();
        start.step("click GDPR");
        assertEquals("com.netease.npsdk.sh.login.gdpr.GdprManagerActivity", start.top().getClass().getName());
    }

    private void assertNoView(String name) {
        // Passes only when findView throws IllegalStateException; any other exception propagates,
        // and a view that is found fails the test.
        try {
            start.findView(name);
        } catch (IllegalStateException expected) {
            return;
        }
        throw new AssertionError(name + " is shown");
    }

    @Test
    public void floatViewOpensTheMenuAndTheUserCentreAndHides() throws Exception {
        Start.server.floatView = 0;
        start.launch();
        start.step("overlay on");
        // the game hides the float before any login: no thread of the app may die of it
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped for one that records an uncaught exception from any
        // thread, so a crash from hiding the float before any login shows up in the assertion
        // below.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            start.step("call xd.sdk.NuSDK.HideFloatingWindow []");
        } finally {
            // Restored in finally, so the earlier handler comes back even when the step throws.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        // The failure message shows the caught exception, or null when there was none.
        assertNull(String.valueOf(crash.get()), crash.get());
        guestLogin();
        start.step("click ne_float_view");
        start.step("click tv_account");
        assertTrue(start.top() instanceof NeProfileActivity);
        assertFalse(start.findView("ll_menu").isShown());
        start.step("back");
        start.step("call xd.sdk.NuSDK.HideFloatingWindow []");
        assertNoView("ne_float_view");
        // Hiding removes the view, yet IsFloatingWindowExsit still returns true.
        assertTrue(((NuSDK) DataManager.Get("xd.sdk.NuSDK")).IsFloatingWindowExsit());
        assertEquals("{\"user_center\":true}", start.step("call GetFeatures {\"Platform\":0}"));
    }

    @Test
    public void noFloatViewWithoutOverlayPermission() throws Exception {
        Start.server.floatView = 0;
        start.launch();
        // The config allows the float view, but without overlay permission none appears.
        start.step("overlay off");
        guestLogin();
        assertNoView("ne_float_view");
    }

    @Test
    public void noFloatViewNorItsPermissionToastWhenTheConfigTurnsItOff() throws Exception {
        start.launch();
        guestLogin();
        assertNoView("ne_float_view");
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the permission toast's text by resource name, so the check holds whatever that
        // string reads.
        String ask = app.getString(app.getResources().getIdentifier("toastmsg_floating_permission", "string", app.getPackageName()));
        assertFalse(ShadowToast.showedToast(ask));
    }
}
