package com.lt.plugin;

/**
 * The page's completion: either an error, or a result (JSON text, a boolean, a string or null).
 */
public interface PluginCallback {
    /**
     * CallbackHelper sets exactly one of the two arguments and passes null for the other.
     */
    void callback(PluginError error, Object result);
}
