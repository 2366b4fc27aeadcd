package com.sina.weibo.sdk.api;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the parts of one share.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;
}
