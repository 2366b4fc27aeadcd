/*
 * Hosts the page and gives plug-ins three hooks: one slot for activity results, one pending
 * permission request, and a list of lifecycle components. onCreate builds a FrameLayout holding a
 * full-size WebView. getContentView exposes that FrameLayout so plug-ins can add views beside the
 * page. Components hear start and resume after the platform's step, and pause, stop and destroy
 * before it.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The shell's activity: its content view holds the page, and the plug-ins reach it for activity
 * results, permissions and lifecycle calls.
 */
public class PluginActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult uses to tell that an answer belongs to
     * requestPermission.
     */
    private static final int PERMISSION_REQUEST = 0x7f00;

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The same slot as ActivityResultListener, under the name some plug-ins use.
     */
    public interface OnActivityResultListener extends ActivityResultListener {
    }

    public interface PermissionListener {
        void onResult(boolean isSuccess);
    }

    private ViewGroup contentView;
    private ActivityResultListener activityResultListener;
    private PermissionListener permissionListener;
    /**
     * String resource shown as a toast when the pending request is refused.
     */
    private int permissionRationale;
    /**
     * Kept free of duplicates by addLifecycleComponent, which compares with equals.
     */
    private final ArrayList<LifecycleComponent> components = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        // -1 is MATCH_PARENT, so the page fills the frame both ways.
        contentView.addView(new WebView(this), new FrameLayout.LayoutParams(-1, -1));
        setContentView(contentView);
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * One slot: a new listener replaces the last one, and null clears it.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        addActivityResultListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives with no listener set is dropped.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Answers true at once when every permission is granted; else asks the user, and shows the
     * rationale string when refused.
     */
    public void requestPermission(PermissionListener listener, int rationaleId, String... permissions) {
        // The first missing permission triggers a request for the whole list. A second request
        // made before the answer replaces the pending listener and rationale. An empty list
        // answers true at once.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionListener = listener;
                permissionRationale = rationaleId;
                requestPermissions(permissions, PERMISSION_REQUEST);
                return;
            }
        }
        listener.onResult(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = permissionListener;
        // Answers to other codes, or with nothing pending, are ignored; the slot is cleared before
        // the call so the listener may start a new request.
        if (requestCode != PERMISSION_REQUEST || listener == null) return;
        permissionListener = null;
        // An empty result array, as when the request is interrupted, counts as refused; {GRANTED,
        // DENIED} ends false and shows the rationale.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) PluginUtils.showToast(this, permissionRationale);
        listener.onResult(granted);
    }

    public void addLifecycleComponent(LifecycleComponent component) {
        if (!components.contains(component)) components.add(component);
    }

    public void removeLifecycleComponent(LifecycleComponent component) {
        components.remove(component);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Iterates over a copy so a component may add or remove itself during its call.
        for (LifecycleComponent c : new ArrayList<>(components)) c.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleComponent c : new ArrayList<>(components)) c.onResume(this);
    }

    @Override
    protected void onPause() {
        for (LifecycleComponent c : new ArrayList<>(components)) c.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifecycleComponent c : new ArrayList<>(components)) c.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleComponent c : new ArrayList<>(components)) c.onDestroy(this);
        super.onDestroy();
    }
}
