/*
 * Shared helpers for plug-ins: meta-data reads, toasts, dp conversion, JSON text, and downloads
 * that run on a new thread and answer on the main thread. loadBitmap and downloadFile both hand
 * their work to inBackground. inBackground catches any exception and posts (result, null) or
 * (null, error text) through a Handler on the main looper.
 */
package com.lt.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUtils {

    /**
     * The application's meta-data value as text (a number is read as an Integer), or null.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares none; an integer value 100 comes back
            // as "100".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user of an error; with no message, that the named plug-in is not purchased.
     */
    public static void showError(Context context, String message, String plugin) {
        // A null or empty message is replaced by plugin_not_pur formatted with the plug-in name.
        showToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.plugin_not_pur, plugin) : message);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 200 dp at density 3 gives 600.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static JsonBuilder jsonBuilder(int capacity) {
        return new JsonBuilder(capacity);
    }

    public static class JsonBuilder {
        private final Map<String, Object> map;

        JsonBuilder(int capacity) {
            map = new HashMap<>(capacity);
        }

        public JsonBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map, not a copy, so later puts still change it.
         */
        public Map<String, Object> build() {
            return map;
        }
    }

    /**
     * A map, a JSON value, or an object by its public fields, as JSON text.
     */
    public static String toJsonString(Object value) {
        // A Map goes through JSONObject's map constructor; JSON values are returned as their own
        // text.
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value).toString();
        if (value instanceof JSONObject || value instanceof JSONArray) return value.toString();
        JSONObject json = new JSONObject();
        try {
            // Public fields only, inherited ones included and statics skipped; value must not be
            // null, since getClass would throw.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) json.put(field.getName(), field.get(value));
            }
        } catch (Exception e) {
            // Reflective access failures, and values JSONObject refuses, surface as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    /**
     * Downloads and decodes a picture off the main thread; answers (bitmap, null) or
     * (null, error text) on the main thread.
     */
    public static void loadBitmap(Context context, final String url, BiCallback<Bitmap, String> callback) {
        inBackground(callback, () -> {
            // decodeStream gives null for data it cannot decode, so the callback can get (null,
            // null).
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        });
    }

    /**
     * Downloads url into file off the main thread; answers (file, null) or (null, error text) on
     * the main thread.
     */
    public static void downloadFile(Context context, final String url, final File file, BiCallback<File, String> callback) {
        inBackground(callback, () -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, ending the 8 KB copy loop; both streams close
                // before file is returned.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file;
        });
    }

    private static <T> void inBackground(final BiCallback<T, String> callback, final Callable<T> work) {
        // Bound to the main looper whatever thread calls, so the callback always runs on the main
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T result = null;
            String error = null;
            try {
                result = work.call();
            } catch (Exception e) {
                // The error text is the exception's toString: its class name followed by any
                // message.
                error = String.valueOf(e);
            }
            final T value = result;
            final String message = error;
            main.post(() -> callback.callback(value, message));
        }).start();
    }

    public static Uri fileToUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
