/*
 * Checks the Unity, native and Lua bridges to NEOnlineHelper after the INIT step. The Unity path
 * answers through messages to a named game object, read with start.lastMessage. The native and Lua
 * paths hand Runnables to a callback that gameThread collects without running, so the tests count
 * what each bridge posts and run one only where the test checks that running it throws nothing.
 */
package com.netease.nusdk.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engine bridges reach NEOnlineHelper and hand its answers back. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private final Start start = new Start();
    /**
     * Takes the place of the game's thread: adapters add work here in order, and nothing runs it
     * unless a test does.
     */
    private final List<Runnable> gameThread = new ArrayList<>();

    @Test
    public void unityAdapterPostsReachTheHelperAndAnswerTheGame() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        NEUnityAdapter.onCreate(start.top(), "Bridge", "OnInit");
        NEUnityAdapter.exit(start.top(), "Bridge", "OnExit");
        start.settle(0);
        // The object name and method given to onCreate come first, then the JSON result.
        assertEquals("Bridge OnInit {\"tag\":\"success\",\"value\":\"\"}", start.lastMessage("OnInit"));
        assertEquals("Bridge OnExit {\"result\":\"onNoExiterProvide\"}", start.lastMessage("OnExit"));
    }

    @Test
    public void nativeAdapterExitComesBackThroughTheGameThread() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        NENativeAdapter.init(start.top(), gameThread::add);
        assertEquals(1, gameThread.size()); // initNative, which needs the game's own library
        NENativeAdapter.exit();
        start.settle(0);
        assertEquals(2, gameThread.size()); // onNoExiterProvide, for the game's library
    }

    @Test
    public void luaAdapterInitAndExitReachTheHelper() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        NELuaAdaper.init(start.top(), gameThread::add);
        // The adapter keeps init's answer in this static, which the test checks by its text.
        assertTrue(NELuaAdaper.mInitResponse, NELuaAdaper.mInitResponse.contains("success"));
        NELuaAdaper.exit(5);
        start.settle(0);
        // Exit posts exactly one Runnable, and nothing else is posted after init.
        assertEquals(1, gameThread.size());
        gameThread.get(0).run(); // the Lua bridge is not here: logged, nothing thrown
    }
}
