/*
 * Provides code scanning through the HMS Scan Kit in two modes. One is a full-screen scan activity
 * whose single result comes back through onActivityResult. The other is an embedded ScanView
 * placed behind the page content, which scans continuously and reports every hit. start checks a
 * plugin permission flag and the camera permission, then picks the mode from ScanOptions; later
 * calls with an action string control the embedded view. The view is held in scanView and
 * registered as a lifecycle component so activity events reach it. Its destroy listener clears
 * scanView and unregisters this object.
 */
package com.lt.plugin.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lt.plugin.IScan;
import com.lt.plugin.LifecycleComponent;
import com.lt.plugin.PairCallback;
import com.lt.plugin.PermissionUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ProcessCallback;
import com.lt.plugin.ValueCallback;
import com.lt.plugin.scan.ResIds.StringRes;

public class Scan implements IScan, LifecycleComponent {
    /**
     * Set by the "pause" action and cleared by "resume" and by creating a new view; ResultHandler
     * checks it before auto-resuming.
     */
    private boolean paused;
    /**
     * Non-null only while an embedded view exists; the lifecycle methods and every action other
     * than creation check it first.
     */
    private ScanView scanView = null;

    @Override
    public void start(final PluginActivity activity, final ScanOptions options,
                      final ValueCallback<String> callback, final PairCallback<PluginActivity, ValueCallback<String>> callback2) {
        // PermissionUtils.hasPermission(8) gates the whole feature; when it is false an error is
        // shown and the callback is never invoked.
        if (!(PermissionUtils.hasPermission(8))) {
            PluginUtils.showError(activity, "", "scan");
        } else {
            activity.requestPermission(new PluginActivity.PermissionListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        // No options, or options with neither an action nor a positive height,
                        // open the full-screen scanner. For example, height 200 with no action
                        // embeds a view, while action "light" toggles the flash of an existing
                        // view.
                        if (options == null || (TextUtils.isEmpty(options.action) && options.height <= 0)) {
                            launchScanActivity(activity, callback, callback2);
                        } else {
                            handleAction(activity, options, callback);
                        }
                    } else {
                        // Denied camera permission shows an error toast and answers with an empty
                        // string, the same value used when nothing was scanned.
                        PluginUtils.showToast(activity, StringRes.scan_qr_error);
                        if (callback != null) {
                            callback.callback("");
                        }
                    }
                }
            }, StringRes.rationale_ask_again, Manifest.permission.CAMERA);

        }
    }

    @Override
    public String decodeBitmap(Context context, Bitmap bitmap) {

        // Bitmap decoding is gated by the same flag as start but needs no camera permission.
        if (!(PermissionUtils.hasPermission(8))) {
            PluginUtils.showError(context, "", "scan");
            return "";
        }
        // Scan type 0 is passed to the analyzer as is. Only the first decoded code's originalValue
        // is returned, or an empty string when none is found.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(0)
                .create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, bitmap, options);
        if (hmsScans != null && hmsScans.length > 0) {
            return hmsScans[0].originalValue;
        }
        return "";
    }

    /**
     * Receives continuous results for the embedded view. After each hit it pauses scanning and
     * schedules a resume on the main thread after delayMillis, so repeated reads are spaced out.
     */
    private class ResultHandler implements OnResultCallback {
        private final ValueCallback<String> callback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final int delayMillis;
        private final Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                // 仅当扫描视图存在且未被手动暂停时才恢复扫描
                if (scanView != null && !paused) {
                    scanView.resumeScan();
                }
            }
        };

        ResultHandler(ValueCallback<String> callback, int delayMillis) {
            this.callback = callback;
            // Delays below 200 ms, including 0, fall back to 1000 ms; for example, 150 becomes
            // 1000 while 500 stays 500.
            this.delayMillis = delayMillis >= 200 ? delayMillis : 1000;
        }

        @Override
        public void onResult(HmsScan[] hmsScans) {
            // Empty or null result arrays are ignored and scanning keeps running.
            if (hmsScans != null && hmsScans.length > 0) {
                if (callback != null) {
                    callback.callback(hmsScans[0].originalValue);
                }
                scanView.pauseScan();
                handler.postDelayed(resumeRunnable, delayMillis);
            }
        }
    }

    private void handleAction(PluginActivity activity, ScanOptions options, ValueCallback<String> callback) {
        // An empty action means create-or-update. The view is built once, and later calls only
        // install a new result handler with the new callback and delay.
        if (TextUtils.isEmpty(options.action)) {
            ViewGroup contentView = activity.getContentView();
            // Without a content view nothing happens and the callback is never called.
            if (contentView == null) return;

            if (scanView == null) {
                // Any position other than "bottom", including null, places the scan band at the
                // top.
                boolean top = !"bottom".equals(options.position);
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int rectTop, rectBottom, bottomMargin, topMargin = bottomMargin = 0;
                // Worked example: if dpToPx turns 100 into 300, height is 299. At the top, the box
                // covers rows 0 to 299 and the page content gets a 299 px top margin. At the
                // bottom of a 2400 px screen, the box covers 2101 to 2400 and the content gets a
                // 299 px bottom margin.
                int height = PluginUtils.dpToPx(activity, options.height) - 1;
                if (top) {
                    rectTop = 0;
                    rectBottom = height;
                    topMargin = height;
                } else {
                    rectBottom = displayMetrics.heightPixels;
                    rectTop = rectBottom - height;
                    bottomMargin = height;
                }
                // The box spans the full screen width and is given to the Scan Kit as the
                // detection bounding box.
                Rect rect = new Rect(0, rectTop, displayMetrics.widthPixels, rectBottom);
                scanView = new ScanView(activity, rect);
                scanView.setId(PermissionUtils.generateId());
                // Destroying the view, whether through "remove" or activity destroy, clears
                // scanView and unregisters this component, so a later call builds a fresh view.
                scanView.setDestroyListener(new ProcessCallback() {
                    @Override
                    public void process() {
                        scanView = null;
                        activity.removeLifecycleComponent(Scan.this);
                    }
                });
                paused = false;
                activity.addLifecycleComponent(this);
                // Index 0 puts the camera view beneath the existing page children. The margins
                // then move those children off the scan band so it stays uncovered.
                contentView.addView(scanView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                applyMargins(contentView, topMargin, bottomMargin);
                // The view is started and resumed by hand because it joins an activity that is
                // already running.
                scanView.onStart();
                scanView.onResume();
            }

            // Runs on every empty-action call, so repeated calls replace the callback rather than
            // stacking handlers.
            scanView.setResultCallback(new ResultHandler(callback, options.delay));
        } else {
            // Actions sent while no embedded view exists are ignored, and unknown action names do
            // nothing.
            if (scanView == null) return;
            switch (options.action) {
                case "remove":
                    ViewGroup contentView = activity.getContentView();
                    if (contentView != null) {
                        // A local copy is needed because onDestroy runs the destroy listener,
                        // which sets scanView to null.
                        ScanView view = this.scanView;
                        // 调用ScanView的生命周期方法，停止并销毁扫描器
                        view.onStop();
                        view.onDestroy();
                        contentView.removeView(view);
                        applyMargins(contentView, 0, 0);
                    }
                    break;
                // Answers with a two-field JSON string such as {"scanning":true,"light":false}.
                case "status":
                    if (callback != null)
                        callback.callback(PluginUtils.toJsonString(PluginUtils.jsonBuilder(2)
                                .put("scanning", scanView.isScanning())
                                .put("light", scanView.isLightOn()).build()));
                    break;
                case "light":
                    scanView.toggleLight();
                    break;
                case "pause":
                    // The flag stops the delayed resume after a hit from restarting scanning;
                    // "resume" clears it.
                    paused = true;
                    scanView.pauseScan();
                    break;
                case "resume":
                    paused = false;
                    scanView.resumeScan();
                    break;
            }
        }
    }

    /**
     * Sets margins only on non-ScanView children whose layout params support margins; others keep
     * their layout. Passing 0, 0 removes a previous band.
     */
    private void applyMargins(ViewGroup contentView, int top, int bottom) {
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentView.getChildAt(i);
            // 不对ScanView本身应用边距
            if (child instanceof ScanView) continue;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.topMargin = top;
                marginParams.bottomMargin = bottom;
                child.setLayoutParams(marginParams);
            }
        }
    }
    private void launchScanActivity(PluginActivity activity, ValueCallback<String> callback, PairCallback<PluginActivity, ValueCallback<String>> callback2) {
        activity.addActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                switch (requestCode) {
                    // 801 is the request code given to startScan below; other request codes are
                    // ignored and leave the listener registered.
                    case 801:
                        activity.addActivityResultListener(null);
                        if (callback != null) {
                            String result = null;
                            if (resultCode == Activity.RESULT_OK) {
                                // On RESULT_OK the parsed HmsScan is read from the result Intent;
                                // cancellation or a missing result reports an empty string.
                                HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
                                if (obj != null)
                                    result = obj.originalValue;
                            }
                            callback.callback(result == null ? "" : result);
                        }
                        break;
                }
            }
        });
        ScanUtil.startScan(activity, 801,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
    }

    @Override
    public void onStart(PluginActivity activity) {
        // Lifecycle events are forwarded only while an embedded view exists.
        if (scanView != null) scanView.onStart();
    }

    @Override
    public void onResume(PluginActivity activity) {
        if (scanView != null) scanView.onResume();
    }

    @Override
    public void onPause(PluginActivity activity) {
        if (scanView != null) scanView.onPause();
    }

    @Override
    public void onStop(PluginActivity activity) {
        if (scanView != null) scanView.onStop();
    }

    @Override
    public void onDestroy(PluginActivity activity) {
        // Destroying the view also runs its destroy listener, clearing scanView and removing this
        // component.
        if (scanView != null) scanView.onDestroy();
    }

}
