package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Umeng's analytics SDK (an outside analytics server, not served here): records its
 * settings and each event with its attributes in the log under the tag "Umeng".
 */
public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL}

    /**
     * This only logs, while Umeng's own call turns crash capture on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.i(UMConfigure.TAG, "catchUncaughtExceptions=" + enabled);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "pageCollectionMode=" + mode);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(UMConfigure.TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(UMConfigure.TAG, "event " + eventId + " " + new TreeMap<>(attributes));
    }
}
