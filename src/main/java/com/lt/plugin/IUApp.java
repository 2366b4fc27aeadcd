/*
 * Plug-in contract with an application-level start and a context-level configuration step.
 */
package com.lt.plugin;

import android.app.Application;
import android.content.Context;

public interface IUApp {
    void initUmengSdk(Application app);

    void configureAnalytics(Context context);
}
