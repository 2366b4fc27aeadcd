/*
 * Callback taking two values; PluginUtils uses it for (result, error text) answers.
 */
package com.lt.plugin;

public interface BiCallback<A, B> {
    void callback(A first, B second);
}
