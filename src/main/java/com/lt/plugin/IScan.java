package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

public interface IScan {
    /**
     * callback2 may be null; the shell and the tests always pass null.
     */
    void start(PluginActivity activity, ScanOptions options, ValueCallback<String> callback,
               PairCallback<PluginActivity, ValueCallback<String>> callback2);

    String decodeBitmap(Context context, Bitmap bitmap);

    /**
     * No action and a positive height embed a scan view of that many dp at the top or bottom;
     * an action (status, pause, resume, light, remove) drives that view.
     */
    class ScanOptions {
        public String action;
        public int height;
        public String position;
        /**
         * Milliseconds before scanning resumes after a read; ScanTest uses 500.
         */
        public int delay;
    }
}
