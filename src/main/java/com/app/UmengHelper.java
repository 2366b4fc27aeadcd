package com.app;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * The app's full analytics start, after UApp's pre-init: same key and channel, phone device.
 */
public class UmengHelper {
    /**
     * Key and channel come from string resources; the push secret argument is left null.
     */
    public static void init(Context context) {
        UMConfigure.init(context, context.getString(R.string.p_u_appkey), context.getString(R.string.p_u_channel),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
