/*
 * Tests the app's CountDownTimer, including pause and resume, with a 250 ms interval. Under
 * Robolectric the main looper's clock moves only when idle is called, so the recorded tick values
 * and finish times are exact. Each timer records every tick's time left and the clock reading at
 * finish.
 */
package com.quanotra.clock.template.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    private final List<Long> ticks = new ArrayList<>();
    /**
     * -1 means onFinish never ran.
     */
    private long finishedAt = -1;

    private CountDownTimer timer(long millis) {
        return new CountDownTimer(millis, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishedAt = SystemClock.elapsedRealtime();
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEveryIntervalAndFinishesOnTime() {
        long started = SystemClock.elapsedRealtime();
        timer(1000).start();
        idle(2000);
        // The first tick comes at once with the full 1000 ms; no tick is made at 0, since onFinish
        // comes in its place.
        assertEquals(List.of(1000L, 750L, 500L, 250L), ticks);
        assertEquals(started + 1000, finishedAt);
    }

    @Test
    public void pauseKeepsTimeLeftAndResumeFinishesOnTime() {
        CountDownTimer timer = timer(1000).start();
        // Pausing at 400 ms leaves 600 ms, which is why the finish comes 600 ms after resume.
        idle(400);
        timer.pause();
        idle(5000);
        assertEquals(-1, finishedAt);
        long resumed = SystemClock.elapsedRealtime();
        timer.resume();
        idle(2000);
        assertEquals(resumed + 600, finishedAt);
    }

    @Test
    public void cancelNeverFinishesEvenWhenResumed() {
        CountDownTimer timer = timer(1000).start();
        idle(300);
        timer.pause();
        timer.cancel();
        timer.resume();
        idle(3000);
        assertEquals(-1, finishedAt);
        // Only the ticks at 0 and 250 ms can come before the pause at 300 ms.
        assertTrue(ticks.size() <= 2);
    }
}
