/*
 * Drives the login SDK's helper calls through a Start harness and checks what the listeners hear,
 * in order, via start.heard. Step strings beginning "server" set up the fake server, the HELPER
 * prefix calls a helper method with a JSON argument array, and "click"/"back" act on the screen.
 * Before each test the cached account is cleared; after each, the top activity is finished and the
 * looper settled. The tests cover gift codes, recharge screens, real-name checks, a
 * pending-payment guard, anti-addiction queries, role submission, and the user centre, exit and
 * logout.
 */
package com.netease.npsdk.helper;

import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.PayTest;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login SDK's own calls from the start; each answer reaches the listener the start hands in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * A method name and its JSON argument array follow this prefix.
     */
    private static final String HELPER = "call com.netease.npsdk.helper.NPSDKHelper.";

    private final Start start = new Start();

    /**
     * Launch then guest login; tests that must act between launch and login call launch and
     * guestLogin themselves.
     */
    private void logIn() throws Exception {
        start.launch();
        StartTest.guestLogin(start);
    }

    @Before
    public void newDevice() {
        // Clears the cached account so no login from an earlier test carries over.
        AccountInfoInSdcard.setAccountInfoCacheNull();
    }

    @After
    public void leave() {
        // Finishing the top activity and settling lets queued main-looper work run before the next
        // test.
        start.top().finish();
        start.settle(0);
    }

    @Test
    public void aGiftCodeIsRedeemedOnceAndAnUnknownOneIsRefused() throws Exception {
        // The code must be on the server before login; the same code twice then an unknown one
        // gives code 0, then code 8 twice, told apart only by the message.
        start.step("server giftCodes [\"WELCOME7\"]");
        logIn();
        start.step(HELPER + "checkGiftCode [null,\"WELCOME7\",null]");
        start.step(HELPER + "checkGiftCode [null,\"WELCOME7\",null]");
        start.step(HELPER + "checkGiftCode [null,\"NOSUCHCODE\",null]");
        assertEquals(Arrays.asList("NPInfoListener.onCallBack [0,\"Gift code WELCOME7 redeemed.\"]",
                "NPInfoListener.onCallBack [8,\"This gift code has already been used.\"]",
                "NPInfoListener.onCallBack [8,\"This gift code is not valid.\"]"), start.heard);
    }

    @Test
    public void rechargesShowThePayScreenForTheOrderAndAnswerUnpaid() throws Exception {
        logIn();
        // The order is itself a JSON string inside the argument array, hence the doubled escaping.
        start.step(HELPER + "rechargeWallet [null,\"{\\\"sProductId\\\":\\\"wallet_300\\\",\\\"itemName\\\":\\\"Wallet 300\\\",\\\"totalFee\\\":300}\",null]");
        assertEquals("Wallet 300", ((TextView) start.findView("product_name")).getText().toString());
        // Picking that row and confirming ends in payFail 3; backing out of the second screen
        // gives payFail 2.
        start.step("click Google Play");
        start.step("click ok");
        start.step(HELPER + "rechargeCurrency [null,\"{\\\"sProductId\\\":\\\"coin_100\\\",\\\"itemName\\\":\\\"100 coins\\\",\\\"totalFee\\\":100}\",null]");
        assertEquals("100 coins", ((TextView) start.findView("product_name")).getText().toString());
        start.step("back");
        assertEquals(Arrays.asList("NPPayListener.payFail [3,\"Google Fail\"]", "NPPayListener.payFail [2,\"pay canceled.\"]"),
                start.heard);
    }

    @Test
    public void realNameNeedsALoginAndANameThenIsVerified() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        // Before login the answer is false with a toast, and nothing reaches a listener.
        assertEquals(false, start.step(HELPER + "isRealnameVerified [null]"));
        assertEquals("用户还未登录", ShadowToast.getTextOfLatestToast());
        StartTest.guestLogin(start);
        // An empty name is refused with realNameRegFail; the same request with a name then
        // succeeds.
        start.step(HELPER + "realNameRegister [null,\"\",\"110101199003074514\",\"0912345678\",null]");
        start.step(HELPER + "realNameRegister [null,\"Lin Mei\",\"110101199003074514\",\"0912345678\",null]");
        assertEquals(Arrays.asList("NPRealNameRegListener.realNameRegFail [\"FAIL\"]",
                "NPRealNameRegListener.realNameRegSuccess [\"SUCCESS\"]"), start.heard);
        assertEquals(true, start.step(HELPER + "isRealnameVerified [null]"));
    }

    @Test
    public void anUnverifiedPlayersPurchaseWaitsOnceForTheRealNamePage() throws Exception {
        // the server asks for real names, and this guest has given none
        start.step("server isRealNameAuth 2");
        // The finally restores isRealNameAuth even if login fails, because Start.server is static
        // and later tests would otherwise still be asked for real names.
        try {
            logIn();
        } finally {
            Start.server.isRealNameAuth = 0;
        }
        // The purchase opens the real-name web page instead of paying.
        start.step(PayTest.PURCHASE);
        assertTrue(start.top() instanceof NeWebViewActivity);
        // asked again before that page is done: still one payment waits for it
        start.step(PayTest.PURCHASE);
        // Exactly one "Pay" receiver shows the second request did not register another one.
        assertEquals(1, payReceivers());
        // the player leaves both pages
        while (start.top() instanceof NeWebViewActivity) {
            start.top().finish();
            start.settle(0);
        }
    }

    private static int payReceivers() {
        int count = 0;
        // Counts the application's registered receivers whose filter has the "Pay" action.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += w.getIntentFilter().hasAction("Pay") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void antiAddictionQueryGivesTheServersAnswer() throws Exception {
        // UserInfo is static, so an earlier test's login would otherwise still count here.
        UserInfo.setUserId(0); // a new game process: no one has logged in yet
        start.launch();
        start.step(StartTest.INIT);
        // not logged in: the caller is told so, not left waiting
        start.step(HELPER + "antiAddictionQuery [null,null]");
        // Entry 0 is the not-logged-in answer, code 12.
        assertEquals("NPInfoListener.onCallBack [12,\"请先登陆\"]", start.heard.get(0));
        StartTest.guestLogin(start);
        // born in 2015: a minor
        start.step(HELPER + "realNameRegister [null,\"Lin Xiao\",\"110101201505074512\",\"\",null]");
        start.step(HELPER + "antiAddictionQuery [null,null]");
        // Entry 2 holds code 0 with the server's answer "1" for the minor registered above.
        assertEquals("NPInfoListener.onCallBack [0,\"1\"]", start.heard.get(2));
    }

    @Test
    public void submittedRolesReachTheServer() throws Exception {
        logIn();
        start.step(HELPER + "submitRoleInfo [null,{\"roleId\":\"r-1\",\"roleName\":\"Aki\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"East\"},null]");
        start.step(HELPER + "submitRoleInfo [null,{\"roleId\":\"r-2\",\"roleName\":\"Ren\",\"roleLevel\":\"3\",\"serverId\":\"s2\",\"serverName\":\"West\"},null]");
        assertEquals(Arrays.asList("NPSubmitRoleListener.submitSuccess []", "NPSubmitRoleListener.submitSuccess []"), start.heard);
        // Roles are keyed "serverId/roleId" with the name at index 2; both roles stay on the one
        // account, so the second submission did not replace the first.
        assertEquals("Ren", Start.server.account(UserInfo.getUserId()).roles.get("s2/r-2")[2]);
        assertEquals("Aki", Start.server.account(UserInfo.getUserId()).roles.get("s1/r-1")[2]);
    }

    @Test
    public void userCentreVersionExitAndLogout() throws Exception {
        logIn();
        assertEquals(NPConst.NPSDK_VERSION, start.step(HELPER + "getSdkVersion []"));
        start.step(HELPER + "enterUserCenter [null]");
        assertTrue(start.top() instanceof NeProfileActivity);
        start.step("back");
        start.step(HELPER + "exit [null]");
        // Snapshot the count so only messages produced by logout are compared.
        int messages = UnityPlayer.messages.size();
        start.step(HELPER + "logout [null]");
        // the game's login listener (through the aggregator) hears it, once
        assertEquals(Arrays.asList("SDKListener OnLogout {\"Message\":\"switch account\",\"Result_Code\":1}"),
                UnityPlayer.messages.subList(messages, UnityPlayer.messages.size()));
        // After logout the real-name check is false again.
        assertEquals(false, start.step(HELPER + "isRealnameVerified [null]"));
    }
}
