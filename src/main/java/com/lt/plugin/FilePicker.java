/*
 * Starts a file chooser for a result, then reads picked URIs from its answer.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public interface FilePicker {
    void openFileChooser(Activity activity, int maxSelect, int requestCode);

    Uri[] parseResult(Intent data);
}
