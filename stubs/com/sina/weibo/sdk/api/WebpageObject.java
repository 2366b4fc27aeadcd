package com.sina.weibo.sdk.api;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): a web page of a share.
 */
public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
