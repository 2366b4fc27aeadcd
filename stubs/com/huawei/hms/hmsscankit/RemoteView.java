package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Huawei's scan kit (not served here): the camera preview is a device, so this is a
 * plain view, and onFrame takes the camera's frames. While resumed and not paused it reads the
 * codes in each frame and hands them to the result callback.
 */
public class RemoteView extends FrameLayout {
    private final Builder options;
    private OnResultCallback callback;
    private boolean resumed;
    private boolean paused;
    private boolean light;

    private RemoteView(Builder options) {
        super(options.context);
        this.options = options;
    }

    public void onFrame(Bitmap frame) {
        if (!resumed || paused || callback == null) return;
        HmsScan[] scans = ScanUtil.decodeWithBitmap(getContext(), frame, null);
        if (scans.length == 0) return;
        if (!options.continuouslyScan) paused = true;
        callback.onResult(scans);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void pauseContinuouslyScan() {
        paused = true;
    }

    public void resumeContinuouslyScan() {
        paused = false;
    }

    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        light = false;
        callback = null;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean continuouslyScan;
        private int format;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        /**
         * The stand-in returns no frames with its results.
         */
        public Builder enableReturnBitmap() {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
