/*
 * Share and login contract; share answers a boolean, login a JSON object and error text.
 */
package com.lt.plugin;

import android.os.Bundle;

import org.json.JSONObject;

public interface QqApi {
    void share(PluginActivity activity, Bundle param, boolean qzone, ValueCallback<Boolean> callback);

    void login(PluginActivity activity, PairCallback<JSONObject, String> callback);
}
