package com.transsion.http;

import com.transsion.http.download.DownloadTask;

/**
 * Tells a DownloadEngineEx that one of its tasks has ended, so it stops tracking it.
 */
public class EngineTaskCallback {

    private final DownloadEngineEx engine;

    public EngineTaskCallback(DownloadEngineEx engine) {
        this.engine = engine;
    }

    /**
     * Forgets the task, unless a newer task has taken its key meanwhile.
     */
    public void onTaskFinished(DownloadTask task) {
        Object key = task.getKey();
        if (key != null) {
            // Removing by key and task together leaves a newer task stored under the same key in
            // place.
            engine.tasks.remove(key, task);
        }
    }
}
