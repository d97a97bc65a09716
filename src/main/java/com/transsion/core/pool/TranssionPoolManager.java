package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;

/**
 * The shared pool that runs the SDKs' background tasks (requests, checks, cache work). It grows
 * with the load, so a task never waits behind a slow request; idle threads end after 60 s.
 */
public class TranssionPoolManager {
    /**
     * Volatile is needed for the double-checked lock, so no thread sees a half-built instance.
     */
    private static volatile TranssionPoolManager instance;

    private final ExecutorService executor;

    private TranssionPoolManager() {
        executor = TranssionPoolExecutor.newSourceExecutor();
    }

    public static TranssionPoolManager getInstance() {
        if (instance == null) {
            synchronized (TranssionPoolManager.class) {
                if (instance == null) {
                    instance = new TranssionPoolManager();
                }
            }
        }
        return instance;
    }

    public void addTask(Runnable task) {
        // Null tasks are ignored, because execute throws on null.
        if (task != null) {
            executor.execute(task);
        }
    }
}
