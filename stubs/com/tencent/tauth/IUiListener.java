package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ SDK (a sign-in and share service, not served here): the listener of
 * QQ's answers.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
