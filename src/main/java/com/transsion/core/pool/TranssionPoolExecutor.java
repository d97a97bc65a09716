package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the SDKs: background daemon threads that end after a minute idle.
 */
public class TranssionPoolExecutor {

    /**
     * A pool for source (download) work: grows with the load, idle threads end after 60 s.
     */
    public static ExecutorService newSourceExecutor() {
        // Core size 0 with a SynchronousQueue: a task is never queued. It takes an idle thread or
        // starts a new one, up to Integer.MAX_VALUE.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), threadFactory("transsion-source"));
    }

    private static ThreadFactory threadFactory(final String name) {
        // One counter per factory, giving the names transsion-source-1, -2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
