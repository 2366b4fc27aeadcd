package com.sina.weibo.sdk.common;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): an error the Weibo app answered with.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
