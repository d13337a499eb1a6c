package com.netease.npsdk.utils;


import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's transport against the stand-in server: requests, replies and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private final Start start = new Start();
    private final List<Object> answers = new ArrayList<>();

    private final IHttpListener listener = new IHttpListener() {
        @Override
        public void response(boolean result, IPR data, String error) {
            answers.add(result ? data : error);
        }
    };

    @Test
    public void initLoadsTheServersConfig() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        List<Integer> types = new ArrayList<>();
        for (LoginType type : LoginInfo.mListLoginTypes) {
            types.add(type.getType());
        }
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList(1, 3, 5, 7, 8, 9)));
        assertTrue(LoginInfo.mAgreeMentUrl, LoginInfo.mAgreeMentUrl.startsWith(Start.server.url()));
    }

    @Test
    public void statisticsEventsReachTheServerOnceAcknowledged() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        start.step("wait 3000");
        int sent = Start.server.eventCount();
        assertTrue(sent > 0);
        // the next upload, a minute on, sends only what is new: acknowledged rows were deleted
        start.step("wait 61000");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (com.netease.server.NPServer.Event event : Start.server.events()) {
            assertTrue(event.toString(), seen.add(event.type + "@" + event.time + "#" + event.userId));
        }
    }

    @Test
    public void anUnknownRequestTakesTheErrorPath() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        IPW body = new IPW();
        body.writeUTF8WithULEB128Length("");
        new ComReq().request(start.top(), 1, false, body, 0x7777, 0x7778, listener);
        start.settle(0);
        assertEquals(1, answers.size());
        assertFalse(answers.get(0) instanceof IPR);
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        String server = com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL;
        com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL = "http://127.0.0.1:1/payserver/fs/service";
        try {
            IPW body = new IPW();
            body.writeUTF8WithULEB128Length("");
            new ComReq().request(start.top(), 1, false, body, 0x82, 0x83, listener);
            start.settle(1000);
        } finally {
            com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL = server;
        }
        assertEquals(java.util.Collections.singletonList("networkerror"), answers);
    }

    @Test
    public void theAggregatorsOrderRequestGetsAnOrderId() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        final List<Object> result = new ArrayList<>();
        new Charger() {
            public void charge(android.content.Context c, PayInfo p) {
            }

            public void pay(android.content.Context c, PayInfo p) {
                createOrder(c, p, new DoAfter() {
                    public void afterSuccess(NEOrder order) {
                        result.add(order.orderId);
                    }

                    public void afterFailed(String msg, Exception e) {
                        result.add(msg);
                    }
                }, null);
            }
        }.pay(start.top(), new PayInfo("Gems", "gem_60", "USD", 99, 2, "", "info", null));
        start.settle(0);
        assertEquals(1, result.size());
        String id = String.valueOf(result.get(0));
        boolean found = false;
        for (com.netease.server.NPServer.Order o : Start.server.orders()) {
            found |= o.orderId.equals(id) && o.fee == 198 && "gem_60".equals(o.productId);
        }
        assertTrue(id, found);
    }
}
