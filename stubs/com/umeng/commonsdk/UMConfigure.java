package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (an outside analytics server, not served here): records the
 * key and channel of each start step in the log under the tag "Umeng", where a run can read them.
 */
public class UMConfigure {
    public static final String TAG = "Umeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit key=" + appKey + " channel=" + channel);
    }

    /**
     * Ignores pushSecret, which Umeng's init uses for push.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
