/*
 * Caches one wrapper per preferences name in a synchronized map, so every caller with the same
 * name shares one SharedPreferences. It needs MyApplication.getContext to be ready before the
 * first getInstance. Writes use apply by default and commit only when asked.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wm.getngo.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One named preferences file (default "spUtils") with typed get/put; put(..., true) writes at once.
 */
public class SPUtils {

    private static final String DEFAULT_NAME = "spUtils";
    /**
     * Guarded by the synchronized getInstance, so two threads asking for a new name never create
     * two wrappers.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils spUtils = INSTANCES.get(name);
        if (spUtils == null) {
            spUtils = new SPUtils(name);
            INSTANCES.put(name, spUtils);
        }
        return spUtils;
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    public void put(String key, int value) {
        // Default writes use apply, which returns at once and saves to disk in the background.
        put(key, value, false);
    }

    public void put(String key, int value, boolean commit) {
        apply(sp.edit().putInt(key, value), commit);
    }

    public void put(String key, String value, boolean commit) {
        apply(sp.edit().putString(key, value), commit);
    }

    public void put(String key, Set<String> value) {
        apply(sp.edit().putStringSet(key, value), false);
    }

    private static void apply(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            // commit writes to disk on the calling thread before returning; its success value is
            // not passed on.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
