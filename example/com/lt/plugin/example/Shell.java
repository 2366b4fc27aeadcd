/*
 * Runs one plug-in call from the command line inside a Robolectric test and prints what it leads
 * to. main passes the arguments through a system property to run. run builds a started
 * PluginActivity and makes the call, wired by hand for plug-ins with their own signatures and by
 * reflection for the rest. Answers go through print, whose answered flag ends the wait that drives
 * the main looper. Toasts, dialogs, started activities and log lines tagged Umeng are printed
 * last.
 */
package com.lt.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.lt.plugin.IScan;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.picker.PPicker;
import com.lt.plugin.qq.QQ;
import com.lt.plugin.scan.Scan;
import com.lt.plugin.uapp.UApp;
import com.lt.plugin.weibo.Weibo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

/**
 * The start: does the web-app shell's part under Robolectric. It opens a PluginActivity, creates
 * the plug-in named, makes the call with the JSON given and prints what comes back.
 * Usage: PLUGIN METHOD [JSON], e.g. "weibo installed {}" or "scan start {"height":200}".
 */
@RunWith(RobolectricTestRunner.class)
public class Shell {

    public static void main(String[] args) {
        // Static fields set here are not seen inside Robolectric's class loader.
        System.setProperty("shell.call", String.join(" ", args));
        // JUnitCore creates Shell under the Robolectric runner, so run reads the property, not the
        // arguments; the exit code is 0 only when it passed.
        Result result = JUnitCore.runClasses(Shell.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Volatile so an answer printed from another thread still ends the wait loop.
     */
    private volatile boolean answered;

    private void print(String what, Object value) {
        System.out.println(what + ": " + value);
        answered = true;
    }

    @Test
    public void run() throws Exception {
        // At most three parts, so JSON holding spaces stays whole; fewer than two words makes
        // call[1] throw.
        String[] call = System.getProperty("shell.call", "").trim().split("\\s+", 3);
        String method = call[1];
        // Missing JSON becomes {}, so each opt call below takes its default.
        JSONObject options = new JSONObject(call.length > 2 ? call[2] : "{}");
        // setup() takes the activity through create, start and resume.
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        switch (call[0] + " " + method) {
            case "picker openFileChooser":
                new PPicker().openFileChooser(activity, options.optInt("maxSelect", 1), 1);
                break;
            case "qq share":
                Bundle bundle = new Bundle();
                // Each value is copied as text, so {"n":5} puts "5" under n.
                for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    bundle.putString(key, options.optString(key));
                }
                new QQ().share(activity, bundle, options.optBoolean("qzone"), value -> print("callback", value));
                break;
            case "qq login":
                new QQ().login(activity, (json, error) -> print("callback", json + ", " + error));
                break;
            case "scan start":
                IScan.ScanOptions scanOptions = new IScan.ScanOptions();
                scanOptions.action = options.optString("action");
                scanOptions.height = options.optInt("height");
                scanOptions.position = options.optString("position");
                scanOptions.delay = options.optInt("delay");
                new Scan().start(activity, scanOptions, value -> print("callback", value), null);
                break;
            case "scan decodeBitmap":
                // decodeFile gives null for a missing or undecodable path.
                print("result", new Scan().decodeBitmap(activity, BitmapFactory.decodeFile(options.optString("path"))));
                break;
            case "uapp initUmengSdk":
                new UApp().initUmengSdk(RuntimeEnvironment.getApplication());
                break;
            case "uapp configureAnalytics":
                new UApp().configureAnalytics(activity);
                break;
            default:
                Object plugin = create(call[0]);
                // Success prints "result: value"; an error with code 3 and message denied prints
                // "error: 3 denied".
                PluginCallback completion = (error, result) -> print(error == null ? "result" : "error",
                        error == null ? result : error.code + " " + error.message);
                // Needs a public method of that name taking (JSONObject, PluginActivity,
                // PluginCallback), else NoSuchMethodException; anything it throws comes wrapped in
                // InvocationTargetException.
                plugin.getClass().getMethod(method, JSONObject.class, PluginActivity.class, PluginCallback.class)
                        .invoke(plugin, options, activity, completion);
        }
        // Downloads and sign-in answers come from other threads: wait a little for them.
        for (int i = 0; i < 50 && !answered; i++) {
            // At most 50 passes of 100 ms, about 5 s; each idles the main looper so posted answers
            // run, and print's flag stops the loop early.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > 0) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? ", showing" : ", dismissed"));
        }
        ShadowActivity shadow = shadowOf(activity);
        // Each call takes the next queued start, so the loop drains them until it gets null.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            System.out.println("started for result " + started.requestCode + ": " + intent + " " + intent.getExtras());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) System.out.println("log: " + item.msg);
    }

    /**
     * Only uapp and weibo reach the reflective call; any other name throws
     * IllegalArgumentException.
     */
    private static Object create(String name) {
        switch (name) {
            case "uapp":
                return new UApp();
            case "weibo":
                return new Weibo();
            default:
                throw new IllegalArgumentException("unknown plug-in call: " + name);
        }
    }
}
