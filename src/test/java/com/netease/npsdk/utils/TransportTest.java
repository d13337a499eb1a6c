package com.netease.npsdk.utils;


import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;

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
}
