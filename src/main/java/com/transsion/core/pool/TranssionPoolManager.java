package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool that runs the SDKs' background tasks (requests, checks, cache work).
 */
public class TranssionPoolManager {
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static volatile TranssionPoolManager instance;

    private final ExecutorService executor;

    private TranssionPoolManager() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), TranssionPoolExecutor.threadFactory("transsion-pool"));
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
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
        if (task != null) {
            executor.execute(task);
        }
    }
}
