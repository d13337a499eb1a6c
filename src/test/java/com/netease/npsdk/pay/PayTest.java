/*
 * Robolectric tests that buy through the launched game: setup logs in as a guest, each test sends
 * scripted steps to Start, then checks the OnPayOver or other messages in UnityPlayer.messages,
 * the orders on Start.server, a billing listener's results or the log. The field seen marks where
 * this test's messages begin in the shared list, and since() looks only past it, so a test that
 * pays twice moves seen forward between the purchases.
 */
package com.netease.npsdk.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.server.NPServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Buying from the game through the start: the pay screen, its channels and the results the game gets. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    public static final String PURCHASE = "call Purchase {\"Platform\":0,\"Product_ID\":\"gem_60\",\"Product_Name\":\"Gems\","
            + "\"Product_Price\":99,\"Currency\":\"USD\",\"Purchase_Count\":1,\"Purchase_Info\":\"info\",\"Purchase_URL\":\"\"}";

    private final Start start = new Start();
    /**
     * Index into UnityPlayer.messages; entries below it came before this test's purchase, and
     * since() never reads them.
     */
    private int seen;

    @Before
    public void logInAsGuest() throws Exception {
        // Cleared before launch, as in the other test classes, so the guest login does not start
        // from an account an earlier test left cached.
        AccountInfoInSdcard.setAccountInfoCacheNull();
        start.launch();
        assertTrue(StartTest.guestLogin(start).contains("\"Result_Code\":1"));
        seen = UnityPlayer.messages.size();
    }

    @After
    public void leave() {
        start.top().finish();
        start.settle(0);
    }

    /** The latest message for this method since the test logged in, or null. */
    private String since(String method) {
        synchronized (UnityPlayer.messages) {
            // Walks from the newest message down to seen, so the first match is the latest; when
            // nothing was posted since seen the loop does not run and null comes back.
            for (int i = UnityPlayer.messages.size() - 1; i >= seen; i--) {
                // A message reads target, method, JSON, as in SDKListener OnPayOver {...}; the
                // limit of 3 keeps spaces inside the JSON in the third part, and a message with no
                // space at all would throw here.
                if (UnityPlayer.messages.get(i).split(" ", 3)[1].equals(method)) {
                    return UnityPlayer.messages.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Four steps in order: the pre-purchase for gem_60, the purchase, the channel tile by its
     * text, then ok; the result is the latest OnPayOver, or null.
     */
    private String pay(String channel) throws Exception {
        start.step("call PurchasePre {\"Platform\":0,\"Purchase_Item_ID\":\"gem_60\"}");
        start.step(PURCHASE);
        start.step("click " + channel);
        start.step("click ok");
        return since("OnPayOver");
    }

    @Test
    public void googlePlayPurchaseIsVerifiedConsumedAndReportedWithTheOrderNumber() throws Exception {
        // Makes the next Google Play purchase succeed; googlePlayCancelledIsNotPaid makes no such
        // call and expects Result_Code 5.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        String over = pay("Google Play");
        assertNotNull(over);
        assertTrue(over, over.contains("\"Result_Code\":1"));
        // Keeps only the digits of the order field, so "order":"123" gives 123; with no such field
        // the whole message comes back unchanged, no order id equals it and credited stays false.
        String order = over.replaceAll(".*\"order\":\"(\\d+)\".*", "$1");
        boolean credited = false;
        for (NPServer.Order o : Start.server.orders()) {
            // One order with the same id, channel google and state paid is enough.
            credited |= o.orderId.equals(order) && "google".equals(o.channel) && "paid".equals(o.state);
        }
        assertTrue(over, credited);
    }

    @Test
    public void theAggregatorsOrderCarriesThePlayersId() throws Exception {
        String login = start.lastMessage("OnLogin");
        long uid = Long.parseLong(login.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1"));
        // Only the Purchase call runs, with no channel clicked, yet an aggregator order for this
        // uid must already be on the server.
        start.step(PURCHASE);
        boolean found = false;
        for (NPServer.Order o : Start.server.orders()) {
            found |= "aggregator".equals(o.channel) && o.userId == uid;
        }
        assertTrue(login, found);
    }

    @Test
    public void googlePlayCancelledIsNotPaid() throws Exception {
        String over = pay("Google Play");
        assertTrue(over, over.contains("\"Result_Code\":5"));
    }

    @Test
    public void aPurchaseTheServerRefusesIsNotReportedAsPaid() throws Exception {
        List<Boolean> results = new ArrayList<>();
        MyBillingImpl.getInstance().setPurchasesUpdatedListener(results::add);
        // The two-argument constructor is not public, so reflection builds the OK result: response
        // code 0 and an empty debug message.
        Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        ok.setAccessible(true);
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":false}", "not-the-store's");
        MyBillingImpl.getInstance().onPurchasesUpdated(ok.newInstance(0, ""), Collections.singletonList(forged));
        start.settle(0);
        // Cleared before the assertion, so a failure does not leave this listener on the instance
        // other tests reach through getInstance().
        MyBillingImpl.getInstance().setPurchasesUpdatedListener(null);
        assertEquals(Collections.singletonList(false), results);
    }

    @Test
    public void weChatPayPaidAndFailedReachTheGame() throws Exception {
        WXAPIFactory.setNextPayResult(0);
        assertTrue(pay("WeChat Pay").contains("\"Result_Code\":1"));
        // Moves seen past the first OnPayOver, so a missing second one gives null rather than the
        // first purchase's success.
        seen = UnityPlayer.messages.size();
        WXAPIFactory.setNextPayResult(-1);
        assertTrue(pay("WeChat Pay").contains("\"Result_Code\":5"));
    }

    @Test
    public void cancelOrBackOnThePayScreenTellsTheGame() throws Exception {
        start.step(PURCHASE);
        start.step("click cancle");
        String over = since("OnPayOver");
        assertTrue(over, over.contains("\"Result_Code\":5") && over.contains("pay canceled"));
        seen = UnityPlayer.messages.size();
        start.step(PURCHASE);
        start.step("back");
        over = since("OnPayOver");
        assertTrue(over, over.contains("\"Result_Code\":5") && over.contains("pay canceled"));
    }

    @Test
    public void priceQueryAnswersWithEachProductsDetails() throws Exception {
        // IabSetup runs before the query; the array holds the comma-separated product ids, then
        // the object and method the answer goes to, which is why the reply starts with Shop
        // OnPrices.
        start.step("call pfx.googlepayinfo.GooglePayInfo.IabSetup []");
        start.step("call pfx.googlepayinfo.GooglePayInfo.QuerySkuCurrency [\"gem_60,gem_300\",\"Shop\",\"OnPrices\"]");
        String prices = since("OnPrices");
        assertTrue(prices, prices.startsWith("Shop OnPrices") && prices.contains("\"productId\":\"gem_60\"")
                && prices.contains("\"productId\":\"gem_300\""));
    }

    @Test
    public void roleAndPaymentEventsReachTheSdk() throws Exception {
        // A JSON tail without its opening brace: each Event call supplies
        // {"Platform":0,"Event_ID":n, and this closes the object.
        String role = "\"User_ID\":\"r1\",\"User_Name\":\"Ayaka\",\"User_Level\":\"12\",\"VIP\":3,\"Zone_ID\":\"s1\",\"Zone_Name\":\"One\"}";
        for (int event : new int[]{13, 17, 18}) {
            start.step("call Event {\"Platform\":0,\"Event_ID\":" + event + "," + role);
        }
        start.step("call Event {\"Platform\":0,\"Event_ID\":50,\"Event_Type\":\"tutorial\",\"Event_EX\":{\"step\":\"2\"}}");
        start.step("call Event {\"Platform\":0,\"Event_ID\":15,\"Purchase_ID\":\"900000001\",\"Pay_Type\":\"google\",\"Purchase_Amount\":0.99}");
        StringBuilder logged = new StringBuilder();
        // Joining the logged messages with newlines lets each contains() below search every entry
        // at once.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.msg).append('\n');
        }
        String log = logged.toString();
        assertTrue(log, log.contains("setRoleData: roleId = r1 roleName = Ayaka roleLevel = 12 zoneId = s1 zoneName = One"));
        assertTrue(log, log.contains("key = tutorial") && log.contains("key = submitEvent"));
        assertTrue(log, log.contains("key = createRole") && log.contains("key = enterServer") && log.contains("\"vip\":\"3\""));
        assertTrue(log, log.contains("key = submitPayment and value = {\"transactionId\":\"900000001\""));
    }
}
