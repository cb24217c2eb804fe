/*
 * Checks that RxTimerUtil's one-shot timer runs its callback once, on the test's own thread, and
 * that cancel before the delay ends stops a second one from running. The helper pumps the main
 * looper while real time passes.
 */
package com.wm.drive.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RxTimerUtilTest {

    /**
     * Polls at most 100 times, 10 ms apart (about one second), idling the main looper each round.
     * It returns early once the list holds size items. It never fails by itself, so the caller's
     * assertions decide the result.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void timerRunsOnceOnTheMainThreadAndCancelStopsIt() throws InterruptedException {
        List<Thread> ran = new ArrayList<>();
        RxTimerUtil timer = new RxTimerUtil();
        timer.timer(50, number -> ran.add(Thread.currentThread()));
        waitFor(ran, 1);
        assertEquals(1, ran.size());
        assertEquals(Thread.currentThread(), ran.get(0));

        timer.timer(50, number -> ran.add(Thread.currentThread()));
        timer.cancel();
        // 150 ms is three times the 50 ms delay, so a timer that had not been cancelled would have
        // fired by now.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ran.size());
    }
}
