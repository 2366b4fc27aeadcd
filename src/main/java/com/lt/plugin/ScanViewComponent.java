/*
 * Gives a view and takes lifecycle steps without an activity argument.
 */
package com.lt.plugin;

import android.view.View;

public interface ScanViewComponent {
    View getView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
