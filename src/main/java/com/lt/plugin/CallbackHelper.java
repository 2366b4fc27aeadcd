package com.lt.plugin;

/**
 * Hands a plug-in's answer to the page: a PluginError as an error; null, a boolean, a number or a
 * string as itself; anything else as JSON text. A null completion is skipped.
 */
public class CallbackHelper {
    /**
     * PluginError is checked first, so an error is never sent as a result.
     */
    public static void send(Object value, PluginCallback completion) {
        if (completion == null) return;
        if (value instanceof PluginError) {
            completion.callback((PluginError) value, null);
        } else if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String) {
            completion.callback(null, value);
        } else {
            // Maps, JSON values and other objects become JSON text; an object with no public
            // fields gives "{}".
            completion.callback(null, PluginUtils.toJsonString(value));
        }
    }

    /**
     * Does nothing when completion is null, like send.
     */
    public static void sendError(int code, String message, PluginCallback completion) {
        send(new PluginError(code, message), completion);
    }
}
