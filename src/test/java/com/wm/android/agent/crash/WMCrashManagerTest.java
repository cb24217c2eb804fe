/*
 * Checks that WMCrashManager, once installed, writes an uncaught exception to a log file, passes
 * it on to the handler that was set before it, and later uploads that log and deletes it. The
 * previous default handler is saved when the test object is built and restored after each test, so
 * the manager's handler does not outlive the test.
 */
package com.wm.android.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.wm.getngo.server.MiscEndpoints;
import com.wm.getngo.testsupport.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WMCrashManagerTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsWrittenHandedOnAndUploadedToTheCollector() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is installed first, so init wraps it and the test can see what is
        // passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        WMCrashManager.init(app);

        IllegalStateException crash = new IllegalStateException("boom at checkout");
        // Calling the new default handler directly plays out the crash without ending the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        assertSame("the process's own handler still ends it", crash, handedOn.get(0));
        File[] logs = new File(Environment.getExternalStorageDirectory(), "wmCrash").listFiles();
        assertEquals(1, logs.length);
        String name = logs[0].getName();
        // The name must start with the fixed prefix, hold a run of 14 digits between underscores
        // and end in .log.
        assertTrue(name, name.matches("Android_GETnGO_.*_\\d{14}_.*\\.log"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("boom at checkout"));

        WMCrashManager.sendCrash();
        MiscEndpoints misc = TestServer.get().endpoints(MiscEndpoints.class);
        // Waits up to 300 rounds of 10 ms, about 3 seconds, idling the main looper each round,
        // until the upload removes the log.
        for (int i = 0; i < 300 && logs[0].exists(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(misc.crashFiles.contains(name));
        assertFalse("an accepted upload deletes the log", logs[0].exists());
    }
}
