/*
 * Immutable error code and message handed to a PluginCallback.
 */
package com.lt.plugin;

public class PluginError {
    public final int code;
    public final String message;

    public PluginError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
