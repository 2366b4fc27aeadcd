package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here). Sign-in and share
 * start the Weibo app's screen for a result, the message's parts carried in the intent's extras.
 * The app answers a share with "status" (0 done, 1 cancelled, 2 failed, with "detail"), and a
 * sign-in with the token's extras (uid, access_token, refresh_token, expires_time, screen_name)
 * or with "error_code", "error" and "error_detail".
 */
public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_AUTH = 32973;
    public static final int REQUEST_SHARE = 10001;

    public static IWBAPI createWBAPI(Context context) {
        return new Api(context);
    }

    private static class Api implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;
        private WbAuthListener authListener;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            // Registration answers later, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
                    listener.onInitFailure(new IllegalArgumentException("Weibo app key required"));
                    return;
                }
                this.authInfo = authInfo;
                listener.onInitSuccess();
            });
        }

        private Intent appIntent(String action) {
            return new Intent(WEIBO_PACKAGE + "." + action).setPackage(WEIBO_PACKAGE)
                    .putExtra("app_key", authInfo.getAppKey());
        }

        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            authListener = listener;
            activity.startActivityForResult(appIntent("authorize").putExtra("redirect_uri", authInfo.getRedirectUrl())
                    .putExtra("scope", authInfo.getScope()), REQUEST_AUTH);
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = authListener;
            if (requestCode != REQUEST_AUTH || listener == null) return;
            authListener = null;
            if (resultCode != Activity.RESULT_OK || data == null) {
                listener.onCancel();
            } else if (data.hasExtra("error_code")) {
                listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error"),
                        data.getStringExtra("error_detail")));
            } else {
                listener.onComplete(new Oauth2AccessToken(data.getExtras()));
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            // clientOnly is ignored here, so every share starts the Weibo app's screen. In Sina's
            // SDK, passing false lets a share fall back to a web page when the app is missing.
            Intent intent = appIntent("share");
            if (message.textObject != null) intent.putExtra("text", message.textObject.text);
            if (message.imageObject != null) intent.putExtra("image", message.imageObject.imageData);
            if (message.mediaObject != null) {
                intent.putExtra("webpage_title", message.mediaObject.title)
                        .putExtra("webpage_description", message.mediaObject.description)
                        .putExtra("webpage_url", message.mediaObject.actionUrl)
                        .putExtra("webpage_thumb", message.mediaObject.thumbData);
            }
            if (message.multiImageObject != null) {
                intent.putParcelableArrayListExtra("images", message.multiImageObject.imageList);
            }
            if (message.videoSourceObject != null) intent.putExtra("video", message.videoSourceObject.videoPath);
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            int status = data == null ? 1 : data.getIntExtra("status", 1);
            if (status == 0) {
                callback.onComplete();
            } else if (status == 2) {
                callback.onError(new UiError(status, "share failed", data.getStringExtra("detail")));
            } else {
                callback.onCancel();
            }
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
