/*
 * Runs download tasks on a thread pool and tracks them by key so they can be paused, resumed or
 * cancelled. getEngine hands out one engine per name string and builds its fixed-size pool on the
 * first request; later calls with the same name return that engine and ignore maxThreads. execute
 * wraps a call and callback in a task, cancels and replaces any task already stored under the same
 * key, then submits it. The other keyed methods look tasks up in the shared synchronized map.
 */
package com.transsion.http;

import com.transsion.core.pool.TranssionPoolExecutor;
import com.transsion.http.download.DownloadTask;
import com.transsion.http.impl.DownloadCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadEngineEx {

    private ExecutorService executor;

    private static Map<String, DownloadEngineEx> engines = new HashMap<>();

    /**
     * Map of tasks by key
     */
    final Map<Object, DownloadTask> tasks = Collections
            .synchronizedMap(new HashMap<Object, DownloadTask>());

    private DownloadEngineEx() {
        executor = TranssionPoolExecutor.newSourceExecutor();
    }

    private DownloadEngineEx(int maxThreads) {
        // Core and maximum size are both maxThreads and the queue is unbounded, so at most
        // maxThreads downloads run at once and the rest wait in order.
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }


    public static synchronized DownloadEngineEx getEngine(String check, int maxThreads) {
        DownloadEngineEx engine = null;
        if (engines.get(check) == null) {
            synchronized (HttpClient.class) {
                engine = new DownloadEngineEx(maxThreads);
                engines.put(check, engine);
            }
        } else {
            engine = engines.get(check);
        }
        return engine;
    }

    public void execute(RequestCall call, DownloadCallback callback) {
        final DownloadTask task = new DownloadTask(call, callback);
        task.setListener(new EngineTaskCallback(this));
        final Object key = task.getKey();
        // A task with a null key still runs but is never stored, so pauseLoad, continueLoad and
        // cancelLoad cannot reach it.
        if (key != null) {
            DownloadTask exist = tasks.get(key);
            if (exist != null) {
                exist.cancel();
            }
            tasks.put(task.getKey(), task);
        }
        executor.execute(task);
    }

    public void continueLoad(Object key) {
        if (key != null) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                // Resubmits the same task object, which stays in the map, so a later pause or
                // cancel still finds it.
                executor.execute(task);
            }
        }
    }

    public void pauseLoad(Object key) {
        if (key != null) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                task.pause();
            }
        }
    }


    public void cancelLoad(Object key) {
        if (key != null) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                task.cancel();
            }
            tasks.remove(key);
        }
    }

    public void cancelAll() {
        Collection<DownloadTask> values = tasks.values();
        // Iterating a view of a synchronizedMap requires holding the map's lock, or a concurrent
        // put or remove could break the loop.
        synchronized (tasks) {
            for (DownloadTask task : values) {
                if (task != null) {
                    task.cancel();
                }
            }
        }
        tasks.clear();
    }
}
