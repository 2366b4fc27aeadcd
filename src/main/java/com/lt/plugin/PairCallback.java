/*
 * Callback taking two values, the same shape as BiCallback.
 */
package com.lt.plugin;

public interface PairCallback<A, B> {
    void callback(A first, B second);
}
