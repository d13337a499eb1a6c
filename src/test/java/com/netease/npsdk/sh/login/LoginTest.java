package com.netease.npsdk.sh.login;

import android.widget.TextView;

import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screens the game's Login opens, played through the start as the player would. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Start start = new Start();
    /** Unique per test: the stand-in server outlives a test. */
    private final String id = Long.toString(System.nanoTime() % 1000000000L);
    private int seen = UnityPlayer.messages.size();

    @Before
    public void initAndOpenLogin() throws Exception {
        // a fresh device: the account cache of an earlier test in this sandbox is not on it
        AccountInfoInSdcard.setAccountInfoCacheNull();
        start.launch();
        start.step(StartTest.INIT);
        start.step("call Login {\"Platform\":0}");
    }

    /** The player leaves the game: its activity is destroyed, as when the app closes. */
    @After
    public void leave() {
        start.top().finish();
        start.settle(0);
    }

    /** The first message for this method since the last look, or null. */
    private String next(String method) {
        synchronized (UnityPlayer.messages) {
            String found = null;
            for (int i = UnityPlayer.messages.size() - 1; i >= seen; i--) {
                if (UnityPlayer.messages.get(i).split(" ", 3)[1].equals(method)) {
                    found = UnityPlayer.messages.get(i);
                }
            }
            seen = UnityPlayer.messages.size();
            return found;
        }
    }

    /** The uid of the login the game was just told of. */
    private String loggedIn() {
        String m = next("OnLogin");
        assertNotNull(m);
        assertTrue(m, m.contains("\"Result_Code\":1"));
        return m.substring(m.indexOf("\"uid\":\"") + 7, m.indexOf("\"}"));
    }

    /** The first login of a fresh device ends with the agreement and the privacy policy. */
    private void agree() throws Exception {
        start.step("click btn_agree");
        start.step("click btn_agree");
    }

    private void emailLogin(String email, String password) throws Exception {
        start.step("click Email");
        start.step("type ed_email " + email);
        start.step("type ed_pass_word " + password);
        start.step("click email_login");
    }

    @Test
    public void emailRegistersOnFirstLoginThenLogsInAndRefusesAWrongPassword() throws Exception {
        String email = "a" + id + "@example.com";
        start.step("click other_login");
        emailLogin(email, "secret1");
        agree();
        String uid = loggedIn();
        assertEquals(email, Start.server.account(Long.parseLong(uid)).account);

        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        start.step("click other_account_login");
        start.step("click other_login");
        emailLogin(email, "wrong");
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(next("OnLogin").contains("\"Result_Code\":3"));
        start.step("type ed_pass_word secret1");
        start.step("type ed_email ");
        assertFalse(start.findView("email_login").isEnabled());
        start.step("type ed_email " + email.replace("@", ""));
        start.step("click email_login");
        assertEquals("Invalid email address.", ShadowToast.getTextOfLatestToast());
        start.step("type ed_email " + email);
        start.step("click email_login");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void phoneCodeLogsInWithTheResentCode() throws Exception {
        String mobile = "90" + id.substring(0, Math.min(8, id.length()));
        start.step("click area_code_layout");
        start.step("click Japan");
        assertEquals("81", ((TextView) start.findView("area_code")).getText().toString());
        start.step("type moble_number " + mobile);
        start.step("click next");
        String first = Start.server.verifyCode("81-" + mobile);
        assertNotNull(first);
        start.step("wait 61000");
        start.step("click re_send");
        assertNotEquals(first, Start.server.verifyCode("81-" + mobile));
        // the player types the code the phone got last
        start.step("code ed_code 81-" + mobile);
        agree();
        assertEquals("81-" + mobile, Start.server.account(Long.parseLong(loggedIn())).account);
    }

    @Test
    public void phonePasswordRegistersThenLogsIn() throws Exception {
        String mobile = "91" + id.substring(0, Math.min(7, id.length()));
        start.step("click password_login");
        start.step("type moble_number " + mobile);
        start.step("type ed_pass_word pass1");
        start.step("click next");
        agree();
        assertEquals("886-" + mobile, Start.server.account(Long.parseLong(loggedIn())).account);
    }

    @Test
    public void guestLogsInAndUsesTheStoredGuestNextTime() throws Exception {
        start.step("click other_login");
        start.step("click Guest");
        agree();
        String uid = loggedIn();
        // after a login the device's push token goes to the server
        assertNotNull(Start.server.pushToken(uid));
        start.step("call Logout {\"Platform\":0}");
        start.step("call Login {\"Platform\":0}");
        start.step("click other_account_login");
        start.step("click other_login");
        start.step("click Guest");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void aReturningPlayerLogsInWithTheTokenOrTheSavedAccount() throws Exception {
        start.step("click other_login");
        String email = "r" + id + "@example.com";
        emailLogin(email, "secret1");
        agree();
        String uid = loggedIn();
        // the game starts again: the stored token logs in by itself
        leave();
        Start again = new Start();
        again.launch();
        again.step(StartTest.INIT);
        again.step("call Login {\"Platform\":0}");
        assertEquals(uid, loggedIn());
        // after a logout the saved account is offered
        again.step("call Logout {\"Platform\":0}");
        again.step("call Login {\"Platform\":0}");
        again.step("click next");
        assertEquals(uid, loggedIn());
        // a saved account can be taken off the device: the first login screen comes back
        again.step("call Logout {\"Platform\":0}");
        again.step("call Login {\"Platform\":0}");
        again.step("click phone_number");
        // the X on the saved account's row
        again.step("remove " + email.substring(0, 2) + "***" + email.substring(email.indexOf('@')));
        again.step("click ok");
        assertEquals(0, NPUserCenter.instance().accountList.size());
        assertTrue(again.findView("other_login").isShown());
        again.top().finish();
        again.settle(0);
    }

    @Test
    public void closingTheLoginTellsTheGameAndTheSdksLogoutReachesIt() throws Exception {
        start.step("click close");
        assertEquals("SDKListener OnLogin {\"Message\":\"UserCloseUI\",\"Result_Code\":3}", next("OnLogin"));
        start.step("call Login {\"Platform\":0}");
        start.step("click other_login");
        start.step("click Guest");
        agree();
        loggedIn();
        start.step("call Logout {\"Platform\":0}");
        assertNull(next("OnLogout"));
        start.step("call Login {\"Platform\":0}");
        start.step("click next");
        loggedIn();
        start.step("call Event {\"Platform\":0,\"Event_ID\":3}");
        start.step("click change_user");
        assertEquals("SDKListener OnLogout {\"Message\":\"switch account\",\"Result_Code\":1}", next("OnLogout"));
        // the game logs in again, with another account
        start.step("call Login {\"Platform\":0}");
        start.step("click other_account_login");
        start.step("click other_login");
        emailLogin("s" + id + "@example.com", "secret1");
        agree();
        assertEquals("s" + id + "@example.com", Start.server.account(Long.parseLong(loggedIn())).account);
    }
}
