package com.zero.ta.common.util;

import com.transsion.core.CoreUtil;

public class FileUtil {

    /**
     * The app's own cache folder, under which the ta layer keeps its disk caches.
     */
    public static String getAppDateCachePath() {
        // The system may clear this folder when storage runs low, so cached files can vanish.
        return CoreUtil.getContext().getCacheDir().getAbsolutePath();
    }
}
