/*
 * Each test runs one whole purchase through pay. The static fake server is cut to one pay type, a
 * fresh guest logs in, a Purchase call opens the pay screen, and the named row and ok are clicked.
 * Any JavaScript callbacks given are then played into the web view. pay returns the last OnPayOver
 * sent after the purchase began, or "none". Tests check its Result_Code and the newest server
 * order. The PayTask and WXAPIFactory setters preset the app-pay outcome; with no preset, the 1001
 * pay is reported as Result_Code 5.
 */
package com.netease.npsdk.pay;

import com.alipay.sdk.app.PayTask;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.server.NPServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertTrue;

/** Web pay (Alipay web, GASH) and DrateNor (Alipay, WeChat, web) from the start, as a logged-in guest. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private final Start start = new Start();
    /**
     * The server's pay types from before pay changed them, restored in leave; null if pay never
     * ran.
     */
    private int[] offered;

    /** Starts with only this pay type on the pay screen, logs in as a guest, picks it and pays; returns the pay's last OnPayOver. */
    private String pay(int type, String row, String... page) throws Exception {
        Start.startServer();
        // Saved before overwriting, since Start.server is shared across tests.
        offered = Start.server.payTypes;
        Start.server.payTypes = new int[]{type};
        AccountInfoInSdcard.setAccountInfoCacheNull();
        start.launch();
        assertTrue(StartTest.guestLogin(start).contains("\"Result_Code\":1"));
        // Marks where this purchase's messages begin.
        int seen = UnityPlayer.messages.size();
        start.step("call Purchase {\"Platform\":0,\"Product_ID\":\"gem_60\",\"Product_Name\":\"Gems\",\"Product_Price\":99,"
                + "\"Currency\":\"USD\",\"Purchase_Count\":1,\"Purchase_Info\":\"info\",\"Purchase_URL\":\"\"}");
        start.step("click " + row);
        start.step("click ok");
        for (String line : page) {
            // "paid": the player pays on the server's web page, which hands back its key
            String[] js = (!line.equals("paid") ? line : "js finish [\"" + Start.server.payWeb(
                    org.robolectric.Shadows.shadowOf(start.webView()).getLastLoadedUrl()) + "\",0]").split(" ", 3);
            start.js(js[1], js[2]);
            start.settle(0);
        }
        String over = UnityPlayer.messages.size() > seen ? start.lastMessage("OnPayOver") : null;
        // lastMessage could find an older OnPayOver; the lastIndexOf check keeps only one sent
        // after seen, else "none".
        return over != null && UnityPlayer.messages.lastIndexOf(over) >= seen ? over : "none";
    }

    @After
    public void leave() {
        // Restores only what pay saved.
        if (offered != null) {
            Start.server.payTypes = offered;
        }
        start.top().finish();
        start.settle(0);
    }

    private static NPServer.Order lastOrder() {
        java.util.List<NPServer.Order> orders = Start.server.orders();
        // The newest order; an empty list throws IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void webAlipayPaidOnThePageIsReportedAndCredited() throws Exception {
        String over = pay(2, "Alipay", "paid");
        assertTrue(over, over.contains("\"Result_Code\":1"));
        assertTrue(lastOrder().state, "paid".equals(lastOrder().state) && lastOrder().channel.startsWith("web"));
    }

    @Test
    public void webPayWithAKeyTheServerDidNotMakeIsNotPaid() throws Exception {
        // A key the server never issued is not paid: Result_Code 5.
        String over = pay(2, "Alipay", "js finish [\"AAAAAAAAAAAAAAAAAAAA\",0]");
        assertTrue(over, over.contains("\"Result_Code\":5"));
    }

    @Test
    public void gashPageResultReachesTheGame() throws Exception {
        String over = pay(14, "GASH", "js finishGashView [0]");
        assertTrue(over, over.contains("\"Result_Code\":1") && "gash".equals(lastOrder().channel));
    }

    @Test
    public void drateNorAlipayPaid() throws Exception {
        PayTask.setNextResult("9000");
        String over = pay(1001, "Alipay");
        assertTrue(over, over.contains("\"Result_Code\":1") && "dratenor 1001".equals(lastOrder().channel));
    }

    @Test
    public void drateNorAlipayNotPaidIsReportedAsFailed() throws Exception {
        String over = pay(1001, "Alipay");
        assertTrue(over, over.contains("\"Result_Code\":5"));
    }

    @Test
    public void drateNorWeChatPaid() throws Exception {
        WXAPIFactory.setNextPayResult(0);
        String over = pay(1002, "WeChat Pay");
        assertTrue(over, over.contains("\"Result_Code\":1"));
    }

    @Test
    public void drateNorWebPageResultReachesTheGame() throws Exception {
        String over = pay(1003, "UnionPay", "js finish [\"1\",0]");
        assertTrue(over, over.contains("\"Result_Code\":1"));
    }

    @Test
    public void drateNorWebPageFailureIsNotPaid() throws Exception {
        // Status 2 in the finish call gives Result_Code 5, where status 0 above gave 1.
        String over = pay(1003, "UnionPay", "js finish [\"1\",2]");
        assertTrue(over, over.contains("\"Result_Code\":5"));
    }
}
