package com.ixnovik.homehelperm.business.singleton;

import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one after another, in the order given, on the network threads. Once cancelled,
 * the tasks still queued are dropped and new ones are not run.
 */
public class SerialExecutor implements Executor {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor = ExecutorManager.getInstance().net();
    private Runnable active;
    private volatile boolean cancel;

    @Override
    public synchronized void execute(final Runnable r) {
        // The wrapper schedules the next task in finally, so the chain continues when a task
        // throws or is skipped after cancel.
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!cancel) {
                        r.run();
                    }
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle. Otherwise the running task's finally picks this one up.
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // Under cancel the queue is emptied on every pass, so tasks queued later never run.
        if (cancel) {
            tasks.clear();
        }
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }

    /**
     * setCancel(false) lets new tasks run again. Tasks already dropped are not restored.
     */
    public synchronized void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
