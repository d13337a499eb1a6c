/*
 * Robolectric tests of the login ways beyond the basic screens, driven as scripted steps through
 * Start. A test first writes config fields on the shared Start.server; login() then launches the
 * game, sends INIT and the Login call, and the helpers read the newest OnLogin posted since seen
 * and map its uid to the server's Account. Server fields and the picks made by signin steps
 * outlive a test, so defaults() restores them before and after each one. Teardown closes every
 * screen above the game's XDActivity, then XDActivity itself.
 */
package com.netease.npsdk.sh.login;

import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.server.NPServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import xd.app.XDActivity;
import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other ways in: Google, Facebook and WeChat through their stand-ins, silent mode, the
 * agreement, EU consent and announcement screens, the account web pages and the GDPR pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginWaysTest {
    private final Start start = new Start();
    /** Unique per test: the stand-in server outlives a test. */
    private final String id = Long.toString(System.nanoTime() % 1000000000L);
    /**
     * Start of this test's messages, set by login() and advanced by each onLogin() call.
     */
    private int seen;

    @Before
    public void freshDevice() {
        AccountInfoInSdcard.setAccountInfoCacheNull();
        // defaults() writes fields of Start.server, so it runs after startServer().
        Start.startServer();
        defaults();
    }

    /** The game closes, its own screens first. */
    @After
    public void leave() {
        // Finishes the top activity and settles, one screen at a time, until the game's XDActivity
        // is on top; that one goes last.
        while (!(start.top() instanceof XDActivity)) {
            start.top().finish();
            start.settle(0);
        }
        start.top().finish();
        start.settle(0);
        // Run again here so the next test, in this class or another, finds the defaults too.
        defaults();
    }

    /** The server's config and the players' picks as they are by default (they outlive a test). */
    private static void defaults() {
        NPServer s = Start.server;
        s.loginStyle = 0;
        s.loginScreen = 0;
        // A new array, so neither a replaced nor an edited list carries over into the next test.
        s.loginTypes = new int[]{3, 1, 5, 7, 8, 9};
        s.privacyFlag = 0;
        s.countryCode = "TW";
        s.announcementVersion = -1;
        s.announcementType = 0;
        // Clears the pick on all three sign-in classes; withoutAPickEachSignInIsCancelled relies
        // on this, as each tile it clicks before its own signin step must cancel.
        GoogleSignIn.choose(null);
        LoginManager.choose(null);
        WXAPIFactory.choose(null);
    }

    /** Starts the game (after the test set the server's config) and asks for a login. */
    private void login() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        // Taken after INIT and before Login, so onLogin() sees only what the Login call and later
        // steps post.
        seen = UnityPlayer.messages.size();
        start.step("call Login {\"Platform\":0}");
    }

    /** The last OnLogin the game got since the last look, or null. */
    private String onLogin() {
        synchronized (UnityPlayer.messages) {
            String found = null;
            // Walks forward from seen and keeps overwriting found, so the last OnLogin wins; seen
            // then moves to the end, so the next call returns only newer messages, or null.
            for (int i = seen; i < UnityPlayer.messages.size(); i++) {
                if (UnityPlayer.messages.get(i).contains(" OnLogin ")) {
                    found = UnityPlayer.messages.get(i);
                }
            }
            seen = UnityPlayer.messages.size();
            return found;
        }
    }

    /** The server's account of the login the game was just told of. */
    private NPServer.Account loggedIn() {
        String m = onLogin();
        assertNotNull(m);
        assertTrue(m, m.contains("\"Result_Code\":1"));
        // The uid is the text between "uid":" and the first quote-brace pair: in
        // {"Param":{"uid":"900123456"},"Result_Code":1} the start lands on the 9 and the end on
        // the quote after the 6, giving 900123456.
        return Start.server.account(Long.parseLong(m.substring(m.indexOf("\"uid\":\"") + 7, m.indexOf("\"}"))));
    }

    private void agree() throws Exception {
        start.step("click btn_agree");
        start.step("click btn_agree");
    }

    /**
     * The signin step comes before the tile, so the tile signs in as p followed by the test's id;
     * the two agreement clicks then finish the first login.
     */
    private NPServer.Account social(String tile) throws Exception {
        login();
        start.step("click other_login");
        start.step("signin p" + id);
        start.step("click " + tile);
        agree();
        return loggedIn();
    }

    @Test
    public void googleLogsInAsThePlayersPick() throws Exception {
        NPServer.Account a = social("Google");
        assertEquals("p" + id, a.name);
        assertEquals("p" + id + "@gmail.com", a.account);
    }

    @Test
    public void facebookLogsInAsThePlayersPick() throws Exception {
        assertEquals("p" + id, social("Facebook").name);
    }

    @Test
    public void twoFacebookPlayersEachKeepTheirSavedAccount() throws Exception {
        social("Facebook");
        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        start.step("click other_account_login");
        start.step("click other_login");
        start.step("signin q" + id);
        start.step("click Facebook");
        agree();
        loggedIn();
        // Gathers the user names of the accounts saved on the device; both players must be among
        // them after the second login.
        List<String> saved = new ArrayList<>();
        for (User user : NPUserCenter.instance().accountList) {
            saved.add(user.getUserName());
        }
        assertTrue(saved.toString(), saved.contains("p" + id) && saved.contains("q" + id));
    }

    @Test
    public void theServersLoginScreenOpensFirst() throws Exception {
        Start.server.loginScreen = 3;
        login();
        assertTrue(start.findView("ed_email").isShown());
    }

    @Test
    public void aPasswordEntryInTheSmallRowOpensThePasswordLogin() throws Exception {
        Start.server.loginScreen = 1;
        // Set before login(), because the game reads the config when it starts; with this list the
        // small row must offer a Phone and password entry.
        Start.server.loginTypes = new int[]{8, 2, 3};
        login();
        start.step("click Phone and password");
        assertTrue(start.findView("ed_pass_word").isShown());
    }

    @Test
    public void weChatLogsInAsThePlayersPickAndItsScreenCloses() throws Exception {
        assertEquals("p" + id, social("WeChat").name);
        assertFalse(start.top() instanceof com.welsalix.arcen.wxapi.WXEntryActivity);
    }

    @Test
    public void withoutAPickEachSignInIsCancelled() throws Exception {
        login();
        start.step("click other_login");
        start.step("click Google");
        // Without a pick Google and Facebook only show a cancel toast; each wait 600 moves time on
        // before the next click.
        assertEquals("Google login cancelled.", ShadowToast.getTextOfLatestToast());
        start.step("wait 600");
        start.step("click Facebook");
        assertEquals("Facebook login cancelled.", ShadowToast.getTextOfLatestToast());
        assertNull(onLogin());
        start.step("wait 600");
        start.step("click WeChat");
        // Only WeChat's cancel reaches the game, as an OnLogin with Result_Code 3; the assertNull
        // above shows the first two sent none.
        assertEquals("SDKListener OnLogin {\"Message\":\"Authorisation failed.\",\"Result_Code\":3}", onLogin());
        // the picker stays for another try
        start.step("wait 600");
        // The same picker is still shown, so a signin followed by Google now completes the login.
        start.step("signin q" + id);
        start.step("click Google");
        agree();
        assertEquals("q" + id, loggedIn().name);
    }

    @Test
    public void silentModeSignsInWithGoogleAndNextTimeWithTheToken() throws Exception {
        Start.server.loginStyle = 1;
        // The pick is made before login(), since with loginStyle 1 no tile is clicked and the
        // sign-in happens during the Login call itself.
        start.run("signin s" + id);
        login();
        NPServer.Account a = loggedIn();
        assertEquals("s" + id, a.name);
        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        assertEquals(a, loggedIn());
    }

    @Test
    public void silentModeFallsBackToAGuestWhenGoogleIsCancelled() throws Exception {
        Start.server.loginStyle = 1;
        login();
        // With no pick the Google sign-in cancels, and the account the game gets must have type 5.
        assertEquals(5, loggedIn().type);
    }

    @Test
    public void silentModeWithoutGoogleOrGuestOffersTheWays() throws Exception {
        Start.server.loginStyle = 1;
        Start.server.loginTypes = new int[]{3, 8};
        login();
        // findView throws IllegalStateException when no view matches, as assertNoView in
        // UserCenterTest relies on, so reaching the next line means more_types is there.
        start.findView("more_types");
        start.step("signin f" + id);
        start.step("click Facebook");
        assertEquals("f" + id, loggedIn().name);
    }

    @Test
    public void theAnnouncementFinishesTheLoginAndStaysClosedOnceClosed() throws Exception {
        Start.server.announcementVersion = 4;
        Start.server.announcementType = 3;
        login();
        start.step("click other_login");
        start.step("signin n" + id);
        start.step("click Google");
        agree();
        // With an announcement configured, agreeing is not enough: OnLogin arrives only after the
        // announcement is closed.
        assertNull(onLogin());
        start.step("click close");
        NPServer.Account a = loggedIn();
        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        // next picks the saved account, and no close click follows, so the closed announcement
        // does not come back.
        start.step("click next");
        assertEquals(a, loggedIn());
    }

    @Test
    public void decliningTheAgreementFailsTheLogin() throws Exception {
        login();
        start.step("click other_login");
        start.step("signin d" + id);
        start.step("click Facebook");
        start.step("click btn_cancle");
        assertEquals("SDKListener OnLogin {\"Message\":\"cancle_user_protocol\",\"Result_Code\":3}", onLogin());
    }

    @Test
    public void anEuPlayerConsentsWithBothSwitchesAndTheServerKeepsTheCountry() throws Exception {
        Start.server.privacyFlag = 1;
        Start.server.countryCode = "DE";
        login();
        start.step("click other_login");
        start.step("signin e" + id);
        start.step("click Facebook");
        // confirm starts disabled and stays so after the privacy switch alone; it needs the age
        // switch as well.
        assertFalse(start.findView("confirm").isEnabled());
        start.step("click privacy_button");
        assertFalse(start.findView("confirm").isEnabled());
        start.step("click age_button");
        start.step("click confirm");
        NPServer.Account a = loggedIn();
        assertEquals("DE", a.country);
    }

    @Test
    public void decliningTheEuConsentFailsTheLogin() throws Exception {
        Start.server.privacyFlag = 1;
        Start.server.countryCode = "FR";
        login();
        start.step("click other_login");
        start.step("signin c" + id);
        start.step("click Facebook");
        start.step("click decline");
        assertEquals("SDKListener OnLogin {\"Message\":\"Please accept the terms to continue.\",\"Result_Code\":3}", onLogin());
    }

    /**
     * Checks that a web page is on top and loaded exactly expectedUrl, then returns the object
     * registered on its WebView as btjsapi, through which the tests play the page's calls.
     */
    private WelsalixJSAPI page(String expectedUrl) {
        assertTrue(start.top() instanceof NeWebViewActivity);
        WebView web = (WebView) start.findView("ne_sh_webview");
        assertEquals(expectedUrl, shadowOf(web).getLastLoadedUrl());
        return (WelsalixJSAPI) shadowOf(web).getJavascriptInterface("btjsapi");
    }

    @Test
    public void theRegisterPageLogsInTheAccountItReports() throws Exception {
        login();
        start.step("click other_login");
        start.step("click Email");
        start.step("click email_register");
        WelsalixJSAPI js = page(Start.server.url() + "/pass/sdkos?appid=10001&type=email&bind=0");
        // Built from the id: for id 123456789 it is 900000000 + 456789 = 900456789, and the
        // OnLogin below must carry that same number.
        long uid = 900000000L + Long.parseLong(id) % 1000000L;
        js.mailRegisterComplete("{\"userId\":" + uid + ",\"sessionId\":\"s" + id + "\",\"nickName\":\"reg\","
                + "\"account\":\"r" + id + "@example.com\",\"hasPswd\":1,\"country\":\"\"}");
        start.settle(0);
        agree();
        assertEquals("SDKListener OnLogin {\"Param\":{\"uid\":\"" + uid + "\"},\"Result_Code\":1}", onLogin());
        assertEquals("r" + id + "@example.com", UserInfo.getAccount());
    }

    @Test
    public void theResetPasswordPageMarksThePasswordSetAndClosesItself() throws Exception {
        login();
        start.step("click other_login");
        start.step("click Email");
        start.step("click forget_pass");
        WelsalixJSAPI js = page(Start.server.url() + "/pass/sdkos/resetpwd?appid=10001&type=email&bind=0&account=-1");
        // Set to 0 first, so reading 1 afterwards shows that resetPwdComplete(1) set it.
        UserInfo.setHasPswd(0);
        js.resetPwdComplete(1);
        assertEquals(1, UserInfo.getHasPswd());
        js.closeView();
        start.settle(0);
        assertTrue(start.findView("email_login").isShown());
    }

    @Test
    public void theHelpPageOpensFromTheCodeScreen() throws Exception {
        login();
        // 93 followed by at most seven digits of id; Math.min keeps substring from failing on an
        // id shorter than seven characters, which a small nanoTime remainder can give.
        start.step("type moble_number 93" + id.substring(0, Math.min(7, id.length())));
        start.step("click next");
        start.step("click no_code");
        page(Start.server.url() + "/pass/sdkos/help?appid=10001&bind=0");
    }

    @Test
    public void theGdprPagesWithdrawGoesBackAndDeleteNeedsTheTypedWord() throws Exception {
        Start.server.privacyFlag = 1;
        Start.server.countryCode = "DE";
        login();
        start.step("click other_login");
        start.step("signin g" + id);
        start.step("click Facebook");
        start.step("click privacy_button");
        start.step("click age_button");
        start.step("click confirm");
        NPServer.Account a = loggedIn();
        start.step("call Event {\"Platform\":0,\"Event_ID\":3}");
        start.step("click GDPR");
        assertTrue(start.top() instanceof GdprManagerActivity);
        // withdrawing is preselected, so confirm asks whether to delete; cancel goes back
        start.step("click withdraw_consent");
        start.step("click confirm");
        start.step("click cancel");
        start.findView("check_agree_container");
        start.step("click back");
        // deleting: the account's games, then the exact word
        start.step("click delete_account");
        start.findView("App 10001");
        // Lower-case delete is refused with a toast and the account stays on the server; only the
        // exact DELETE below removes it.
        start.step("type ed_delete delete");
        start.step("click confirm");
        assertEquals("Incorrect input.", ShadowToast.getTextOfLatestToast());
        assertNotNull(Start.server.account(a.id));
        start.step("wait 600");
        start.step("type ed_delete DELETE");
        start.step("click confirm");
        assertNull(Start.server.account(a.id));
        assertFalse(start.findView("back").isShown());
    }
}
