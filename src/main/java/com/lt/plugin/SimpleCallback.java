/*
 * Callback taking one value of type T.
 */
package com.lt.plugin;

public interface SimpleCallback<T> {
    void callback(T value);
}
