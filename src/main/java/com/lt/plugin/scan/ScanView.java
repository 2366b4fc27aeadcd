/*
 * Wraps an HMS Scan Kit RemoteView in a FrameLayout so Scan can insert it into the page and drive
 * it. The Rect constructor builds a continuously scanning RemoteView over that bounding box,
 * creates it and adds it at full size. The lifecycle methods pass straight through to the
 * RemoteView, and onDestroy also runs the destroy listener set by the owner. The scanning flag
 * mirrors pause and resume calls made through this class.
 */
package com.lt.plugin.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.ProcessCallback;
import com.lt.plugin.ScanViewComponent;

class ScanView extends FrameLayout implements ScanViewComponent {
    private RemoteView remoteView;
    private ProcessCallback destroyListener;
    private boolean scanning;

    /**
     * Builds no RemoteView, so every method that uses remoteView requires the Rect constructor.
     */
    public ScanView(Context context) {
        super(context);
    }

    public ScanView(PluginActivity context, Rect rect) {
        this(context);
        setupRemoteView(rect);
    }

    private void setupRemoteView(Rect rect) {
        // The context is cast to Activity, so this view must be created with an activity context.
        remoteView = new RemoteView.Builder().setContext((Activity) getContext())
                .setBoundingBox(rect)
                .setContinuouslyScan(true)
                .setFormat(0)
                .enableReturnBitmap()
                .build();

        // onCreate is called at once with no saved state; the owner still calls onStart and
        // onResume afterwards.
        remoteView.onCreate(null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(remoteView, params);
        // Starts as true because continuous scanning was enabled when the RemoteView was built.
        scanning = true;
    }

    void setResultCallback(OnResultCallback callback) {
        remoteView.setOnResultCallback(callback);
    }


    public void setDestroyListener(ProcessCallback destroyListener) {
        this.destroyListener = destroyListener;
    }

    void pauseScan() {
        remoteView.pauseContinuouslyScan();
        // The flag tracks only pause and resume calls made through this class.
        scanning = false;
    }

    void resumeScan() {
        remoteView.resumeContinuouslyScan();
        scanning = true;
    }

    void toggleLight() {
        remoteView.switchLight();
    }

    boolean isLightOn() {
        return remoteView.getLightStatus();
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStart() {
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        remoteView.onResume();
    }


    @Override
    public void onPause() {
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        remoteView.onStop();
    }


    @Override
    public void onDestroy() {
        remoteView.onDestroy();
        // The listener runs after the RemoteView is destroyed, letting the owner drop its
        // reference.
        if (null != destroyListener) {
            destroyListener.process();
        }
    }
}
