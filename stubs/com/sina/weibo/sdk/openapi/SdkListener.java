package com.sina.weibo.sdk.openapi;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the answer to registerApp.
 */
public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
