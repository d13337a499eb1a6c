package com.netease.npsdk.statistics;

import com.netease.server.NPServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertTrue;

/**
 * The statistics uploads. Alone in its class: the recorder is a process-wide singleton, so it must
 * start with this test's app, as it does in a new game process.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Start start = new Start();

    @Test
    public void statisticsEventsReachTheServerOnceAcknowledged() throws Exception {
        start.launch();
        StartTest.guestLogin(start);
        start.step("wait 3000");
        int sent = Start.server.eventCount();
        assertTrue(sent > 0);
        // an idle thread's error goes up with its text
        StatistUncaughtExceptionHandler.addExcepion(new IllegalStateException("idle thread failed"));
        start.step("call Logout {\"Platform\":0}");
        // the next upload, a minute on, sends the logout: only what is new, acknowledged rows were deleted
        start.step("wait 61000");
        assertTrue(Start.server.eventCount() > sent);
        Set<String> seen = new HashSet<>();
        String idleError = null;
        for (NPServer.Event event : Start.server.events()) {
            assertTrue(event.toString(), seen.add(event.type + "@" + event.time + "#" + event.userId));
            idleError = event.type == 16 ? event.error : idleError;
        }
        assertTrue(idleError, idleError != null && idleError.startsWith("IllegalStateException"));
    }
}
