package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent's QQ SDK (a sign-in and share service, not served here): the signed-in
 * user's info, answered from the token, as no QQ server is reached.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || TextUtils.isEmpty(token.getOpenId())) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", token.getOpenId()));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
