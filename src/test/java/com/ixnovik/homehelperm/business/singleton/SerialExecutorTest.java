/*
 * Checks SerialExecutor's two promises, using latches instead of fixed waits where it can. Ten
 * tasks submitted together must finish in submission order, with no more than one running at a
 * time. Setting cancel while the first task is blocked must keep the three tasks queued behind it
 * from running. Each task records its number in a synchronized list because the tasks run on the
 * executor's thread, not the test thread.
 */
package com.ixnovik.homehelperm.business.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** SerialExecutor runs the multi-image uploads one at a time in order, and drops them once cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {

    @Test
    public void runsInOrderOneAtATime() throws Exception {
        SerialExecutor executor = new SerialExecutor();
        final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger maxRunning = new AtomicInteger();
        final CountDownLatch latch = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            final int n = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The running count goes above 1 only if two tasks overlap. This keeps the
                    // highest count seen, and the last assertion reads it.
                    maxRunning.set(Math.max(maxRunning.get(), running.incrementAndGet()));
                    try {
                        // The 5 ms sleep keeps each task busy long enough for an overlapping task
                        // to push the count to 2.
                        Thread.sleep(5);
                    } catch (InterruptedException ignored) {
                    }
                    running.decrementAndGet();
                    done.add(n);
                    latch.countDown();
                }
            });
        }
        // Waits up to ten seconds for all ten count-downs. A false result fails the test instead
        // of letting it hang.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // List order equals submission order only if the executor starts each task after the
        // previous one has finished.
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", done.toString());
        assertEquals(1, maxRunning.get());
    }

    @Test
    public void cancelDropsQueuedTasks() throws Exception {
        SerialExecutor executor = new SerialExecutor();
        final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // This task signals that it has started, then blocks on release so that tasks 1 to 3 stay
        // queued behind it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                done.add(0);
            }
        });
        for (int i = 1; i < 4; i++) {
            final int n = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    done.add(n);
                }
            });
        }
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // Cancel is set while task 0 is still blocked, so tasks 1 to 3 are all still waiting in
        // the queue when it takes effect.
        executor.setCancel(true);
        release.countDown();
        // No latch can show that a dropped task never ran, so the test gives any such task 300 ms
        // to appear before asserting.
        Thread.sleep(300);
        assertEquals("[0]", done.toString());
    }
}
