/*
 * Keeps one wrapper per private SharedPreferences file name in a shared registry. A read returns
 * the given default when the key is missing. Each write opens its own editor, so successive put
 * calls are saved separately.
 */
package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One named SharedPreferences file. put* saves in the background (apply), *Immediately saves
 * before returning (commit).
 */
public class SharedPreferencesUtil {
    private static final Map<String, SharedPreferencesUtil> INSTANCES = new HashMap<>();

    private final String name;

    private SharedPreferencesUtil(String name) {
        this.name = name;
    }

    // Looked up on each use (Android caches it), so it follows the context CoreUtil holds now.
    private SharedPreferences prefs() {
        return CoreUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for a new name at once get the same wrapper. Nothing
     * removes entries from the map, so wrappers last for the whole process.
     */
    public static synchronized SharedPreferencesUtil getInstance(String name) {
        SharedPreferencesUtil util = INSTANCES.get(name);
        if (util == null) {
            util = new SharedPreferencesUtil(name);
            INSTANCES.put(name, util);
        }
        return util;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory copy at once, so a getString right after this call sees
        // the new value before the disk write finishes.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putIntImmediately(String key, int value) {
        // commit() blocks the calling thread until the file is written; its success result is
        // discarded.
        prefs().edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void removeImmediately(String key) {
        prefs().edit().remove(key).commit();
    }
}
