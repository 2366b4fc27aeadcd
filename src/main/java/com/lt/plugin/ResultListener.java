/*
 * Listener handed one result of type T.
 */
package com.lt.plugin;

public interface ResultListener<T> {
    void onResult(T result);
}
