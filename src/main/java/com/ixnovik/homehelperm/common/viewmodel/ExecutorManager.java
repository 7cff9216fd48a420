/*
 * Eagerly created singleton that hands out three executors: a three-thread pool for network work,
 * a single thread for disk work, and one that runs tasks on the main thread.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private final static ExecutorManager ourInstance = new ExecutorManager();
    private Executor networkExecutor, diskIOExecutor,mainThreadExecutor;

    public static ExecutorManager getInstance() {
        return ourInstance;
    }


    private ExecutorManager() {
        networkExecutor = Executors.newFixedThreadPool(3);
        // One thread, so disk tasks run one at a time in the order they were submitted.
        diskIOExecutor = Executors.newSingleThreadExecutor();
        mainThreadExecutor = new  MainThreadExecutor() ;
    }

    public Executor net() {
        return networkExecutor;
    }

    public Executor disk() {
        return diskIOExecutor;
    }

    public Executor main() {
        return mainThreadExecutor;
    }

    class MainThreadExecutor implements Executor {

        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // Queues the task on the main looper; it runs later, never inline.
            mainThreadHandler.post(runnable);
        }
    }

}
