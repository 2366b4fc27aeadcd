/*
 * Implements QQ sharing and login through the Tencent SDK, lazily creating one SDK instance from
 * the app's "QQ" metadata value and caching it in the tencent field. share and login both
 * initialize the SDK first. Each then registers a one-shot activity-result listener on the
 * PluginActivity that forwards the returned Intent to Tencent.onActivityResultData, using the same
 * IUiListener that was given to the SDK call. share reports a boolean. login reports either a JSON
 * object with token data and a userinfo entry, or null with an error string.
 */
package com.lt.plugin.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.QqApi;
import com.lt.plugin.ValueCallback;
import com.lt.plugin.PairCallback;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ implements QqApi {
    private Tencent tencent = null;

    /**
     * Returns true at once when an instance is cached, so the metadata lookup and permission flag
     * run only until one call succeeds. An empty or missing "QQ" value returns false and leaves
     * tencent null, so a later call tries again.
     */
    private boolean initSdk(Context context) {
        if (tencent != null) {
            return true;
        }
        String id = PluginUtils.getMetaData(context, "QQ");
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        tencent = Tencent.createInstance(id, context.getApplicationContext(), context.getPackageName() + ".xym_pf");
        // Marks the SDK permission as granted, passing the device model string, before any share
        // or login call runs.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // createInstance may return null; in that case false is returned and the next call
        // retries.
        return tencent != null;
    }

    @Override
    public void share(final PluginActivity activity, Bundle param, boolean qzone, final ValueCallback<Boolean> callback) {
        // Without configuration the callback still receives false, so the caller is not left
        // waiting.
        if (!initSdk(activity)) {
            PluginUtils.showToast(activity, "No QQ-connect configuration");
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }
        // onComplete maps to true. onError (with a toast of the code and detail when present) and
        // onCancel map to false. onWarning reports nothing, so the callback is not called for that
        // case.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                notifyResult(true);
            }

            @Override
            public void onError(UiError uiError) {
                if (uiError != null)
                    PluginUtils.showToast(activity, uiError.errorCode + ": " + uiError.errorDetail);
                notifyResult(false);
            }

            @Override
            public void onCancel() {
                notifyResult(false);
            }

            @Override
            public void onWarning(int code) {

            }

            private void notifyResult(boolean result) {
                if (callback != null) {
                    callback.callback(result);
                }
            }
        };
        // Setting null before forwarding means only the first activity result after this share
        // reaches the SDK, whatever its request code.
        activity.addActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.addActivityResultListener(null);
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            }
        });
        // The result listener is registered before the share starts, so a reply arriving through
        // onActivityResult is forwarded to listener.
        if (qzone) {
            tencent.shareToQzone(activity, param, listener);
        } else {
            tencent.shareToQQ(activity, param, listener);
        }
    }

    @Override
    public void login(final PluginActivity activity, final PairCallback<JSONObject, String> callback) {
        if (!initSdk(activity)) {
            PluginUtils.showToast(activity, "No QQ-connect configuration");
            if (callback != null) {
                callback.callback(null, null);
            }
            return;
        }
        final IUiListener listener = new IUiListener() {

            @Override
            public void onComplete(Object o) {
                // Post-login work runs on a new thread. The token fields are set on the shared
                // tencent instance, then a user-info request is issued, so the callback may run
                // off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        // The login response is assumed to be a JSONObject. It is reused as the
                        // final result, so its openid, access_token and expires_in reach the
                        // caller together with the added userinfo.
                        final JSONObject object = (JSONObject) o;
                        tencent.setOpenId(object.optString("openid"));
                        tencent.setAccessToken(object.optString("access_token"), object.optString("expires_in"));
                        //获取用户信息
                        new UserInfo(activity, tencent.getQQToken()).getUserInfo(new IUiListener() {
                            // Every user-info outcome still reports a successful login. On error
                            // or cancel, null is put, which removes the userinfo key in org.json.
                            // A failed put is only logged before the callback runs.
                            private void notifyResult(Object userInfo) {
                                if (callback != null) {
                                    try {
                                        object.put("userinfo", userInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.callback(object, null);
                                }
                            }

                            @Override
                            public void onComplete(Object o) {
                                notifyResult(o);
                            }

                            @Override
                            public void onError(UiError uiError) {
                                notifyResult(null);
                            }

                            @Override
                            public void onCancel() {
                                notifyResult(null);
                            }

                            // An empty warning handler means the login callback is never called if
                            // user info ends with a warning.
                            @Override
                            public void onWarning(int code) {

                            }
                        });
                    }
                }.start();
            }

            // Login failures return a null object and a message: the SDK error message, "error"
            // when no UiError is given, "canceled", or "warning" followed by the code.
            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    callback.callback(null, uiError == null ? "error" : uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.callback(null, "canceled");
                }
            }

            @Override
            public void onWarning(int code) {
                if (callback != null) {
                    callback.callback(null, "warning " + code);
                }
            }
        };
        // Unlike share, this listener forwards first and unregisters afterwards; either way only
        // the first activity result after the login call is handled.
        activity.addActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                activity.addActivityResultListener(null);
            }
        });
        tencent.login(activity, "all", listener);
    }
}
