/*
 * Drives the SDK's request path (ComReq) and its download service against three kinds of server:
 * the one reached through Start.server, a loopback port with nothing on it, and small raw-socket
 * servers from serve that answer each connection with scripted bytes. Each test launches the app
 * and runs the INIT step before it makes requests. ComReq replies reach answers through listener,
 * and start.settle runs before any assertion reads them. askForTheConfigAt swaps the global
 * request URL only for one request and puts it back in finally, so the other tests keep the normal
 * server.
 */
package com.netease.npsdk.utils;


import com.netease.npsdk.http.DownloadService;
import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.npsdk.http.DownloadTaskStatus;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.IDownloadTaskStatusListener;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's transport against the stand-in server: requests, replies and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own Start and its
     * own empty answers list.
     */
    private final Start start = new Start();
    /**
     * Holds one entry per listener callback, in arrival order: the IPR on success, the error
     * string on failure. The type of an entry therefore tells the outcome, and the size tells how
     * many callbacks came.
     */
    private final List<Object> answers = new ArrayList<>();

    private final IHttpListener listener = new IHttpListener() {
        @Override
        public void response(boolean result, IPR data, String error) {
            // On failure only the error text is kept, so the tests below compare the exact string,
            // such as "networkerror".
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
        // containsAll lets the server send more login types than these six. The list's text is the
        // failure message, so a failure shows which types came.
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList(1, 3, 5, 7, 8, 9)));
        assertTrue(LoginInfo.mAgreeMentUrl, LoginInfo.mAgreeMentUrl.startsWith(Start.server.url()));
    }

    @Test
    public void anUnknownRequestTakesTheErrorPath() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        IPW body = new IPW();
        body.writeUTF8WithULEB128Length("");
        // 0x7777/0x7778 is a code pair the server does not know. Exactly one callback must come
        // back, and it must not be an IPR.
        new ComReq().request(start.top(), 1, false, body, 0x7777, 0x7778, listener);
        start.settle(0);
        assertEquals(1, answers.size());
        assertFalse(answers.get(0) instanceof IPR);
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        // Nothing normally listens on port 1 of the loopback address, so the connection is refused
        // and the only answer is "networkerror".
        askForTheConfigAt("http://127.0.0.1:1");
        assertEquals(java.util.Collections.singletonList("networkerror"), answers);
    }

    @Test
    public void aReplyCutShortIsANetworkErrorNotRetriedOntoItself() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        // The header promises 40 body bytes. The first connection sends 10 and closes, leaving 30
        // missing. A retry would get the second, complete reply, so a single "networkerror" shows
        // that the short reply is neither retried nor accepted.
        String head = "HTTP/1.1 200 OK\r\nContent-Length: 40\r\nConnection: close\r\n\r\n";
        askForTheConfigAt(serve(null, head + "0123456789", head + "0123456789012345678901234567890123456789"));
        assertEquals(java.util.Collections.singletonList("networkerror"), answers);
    }

    /** Sends the config request to the server at base instead, and lets the app take the answer. */
    private void askForTheConfigAt(String base) throws Exception {
        String server = com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL;
        // The URL is a static, so every request the app makes during the swap goes to base.
        // finally restores it even when the request throws.
        com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL = base + "/payserver/fs/service";
        try {
            IPW body = new IPW();
            body.writeUTF8WithULEB128Length("");
            new ComReq().request(start.top(), 1, false, body, 0x82, 0x83, listener);
            start.settle(1000);
        } finally {
            com.netease.npsdk.base.NPConst.REQUEST_SERVER_URL = server;
        }
    }

    @Test
    public void aTaskStoppedBetweenTriesStaysStoppedAndATaskKnowsItsLength() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        CountDownLatch refused = new CountDownLatch(1);
        String url = serve(refused, "HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n",
                "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello",
                "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello");
        BlockingQueue<DownloadTaskStatus> heard = new LinkedBlockingQueue<>();
        IDownloadTaskStatusListener status = (t, s, data) -> heard.add(s);
        DownloadTaskDefinition stopped = new DownloadTaskDefinition(url, new PacketWriter(), status, new Object());
        // The retry delay leaves a gap after the 500 reply, so stop() can land while the task
        // waits to retry.
        stopped.setParameter(DownloadTaskDefinition.PARAM_RETRY_DELAY, 500);
        IDownloadTask task = new DownloadService().createTask(stopped, true);
        // await returns false after 10 s instead of hanging, and that fails the test.
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        task.stop();
        assertEquals(DownloadTaskStatus.Stopped, heard.poll(10, TimeUnit.SECONDS));
        // Both statuses heard after stop() must be Stopped. A retry that ran after stop() and
        // reported its outcome would show up here instead.
        assertEquals(DownloadTaskStatus.Stopped, heard.poll(10, TimeUnit.SECONDS));
        // the next task gets the whole reply, and its length from the header
        task = new DownloadService().createTask(
                new DownloadTaskDefinition(url, new PacketWriter(), status, new Object()), true);
        // The second and third replies are the same, so this task finishes whichever one the
        // server hands out next.
        assertEquals(DownloadTaskStatus.Finished, heard.poll(10, TimeUnit.SECONDS));
        // 5 comes from the Content-Length header of the reply, since the body is exactly "hello".
        assertEquals(5, task.getTotalSize());
    }

    /**
     * A server on a free loopback port that reads each request and answers the n-th connection with
     * the n-th raw reply, then closes it; answered counts down after the first. It stops once no
     * connection comes for 1.5 s. Returns its base URL.
     */
    private static String serve(CountDownLatch answered, String... replies) throws Exception {
        // Port 0 lets the system pick a free port. Up to 50 connections can queue before the
        // thread reaches accept.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // After 1.5 s with no connection, accept throws SocketTimeoutException, an IOException.
        // The catch below ends the thread, and try-with-resources closes the socket.
        socket.setSoTimeout(1500);
        Thread serving = new Thread(() -> {
            try (ServerSocket s = socket) {
                for (String reply : replies) {
                    try (Socket c = s.accept()) {
                        // ISO-8859-1 maps each byte to one char, so skipping length chars skips
                        // length body bytes, and the replies go out byte for byte.
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                        int length = 0;
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            // 15 is the length of "content-length:". When a request has several
                            // such headers, the last one wins.
                            length = line.toLowerCase().startsWith("content-length:") ? Integer.parseInt(line.substring(15).trim()) : length;
                        }
                        // Consumes the request body before replying. Requests with no
                        // Content-Length skip 0.
                        in.skip(length);
                        c.getOutputStream().write(reply.getBytes("ISO-8859-1"));
                        c.getOutputStream().flush();
                    }
                    // The count goes down only after the connection has closed, so a waiter knows
                    // the reply has been sent in full.
                    if (answered != null) {
                        answered.countDown();
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // As a daemon, a thread still blocked in accept does not keep the JVM alive after the
        // tests end.
        serving.setDaemon(true);
        serving.start();
        // The port is fixed once the socket is bound, so the caller can use the URL before the
        // thread accepts anything.
        return "http://127.0.0.1:" + socket.getLocalPort();
    }
}
