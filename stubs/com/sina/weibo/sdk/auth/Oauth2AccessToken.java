package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the token the Weibo app answers a sign-in with, read from its result's extras.
 */
public class Oauth2AccessToken {
    private final Bundle values;

    public Oauth2AccessToken(Bundle values) {
        this.values = values;
    }

    public String getUid() {
        return values.getString("uid");
    }

    public String getAccessToken() {
        return values.getString("access_token");
    }

    public String getRefreshToken() {
        return values.getString("refresh_token");
    }

    public long getExpiresTime() {
        return values.getLong("expires_time");
    }

    public String getScreenName() {
        return values.getString("screen_name");
    }
}
