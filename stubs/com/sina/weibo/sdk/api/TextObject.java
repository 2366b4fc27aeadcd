package com.sina.weibo.sdk.api;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the text of a share.
 */
public class TextObject {
    public String text;
}
