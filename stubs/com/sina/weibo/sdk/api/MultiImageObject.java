package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for Sina's Weibo SDK (a sign-in and share service, not served here): the pictures of a share.
 */
public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
