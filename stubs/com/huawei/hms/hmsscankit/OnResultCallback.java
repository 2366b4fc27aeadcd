package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Huawei's scan kit (not served here): gets the codes RemoteView reads.
 */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
