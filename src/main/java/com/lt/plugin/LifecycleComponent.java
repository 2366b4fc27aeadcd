package com.lt.plugin;

/**
 * Registered with PluginActivity.addLifecycleComponent to follow the activity's lifecycle.
 */
public interface LifecycleComponent {
    void onStart(PluginActivity activity);

    void onResume(PluginActivity activity);

    /**
     * PluginActivity makes these three calls before its own super calls.
     */
    void onPause(PluginActivity activity);

    void onStop(PluginActivity activity);

    void onDestroy(PluginActivity activity);
}
