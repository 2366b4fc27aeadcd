package com.sina.weibo.sdk.api;

import android.net.Uri;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the video of a share.
 */
public class VideoSourceObject {
    public Uri videoPath;
}
