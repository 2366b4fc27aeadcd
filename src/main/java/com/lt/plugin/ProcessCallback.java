/*
 * Callback with no arguments and no result.
 */
package com.lt.plugin;

public interface ProcessCallback {
    void process();
}
