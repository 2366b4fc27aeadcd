/*
 * Callback taking one value of type T, like SimpleCallback.
 */
package com.lt.plugin;

public interface ValueCallback<T> {
    void callback(T value);
}
