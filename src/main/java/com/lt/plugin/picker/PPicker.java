/*
 * Launches a system image picker and turns its result Intent into an array of content Uris for the
 * FilePicker interface. openFileChooser starts an ACTION_GET_CONTENT request under the caller's
 * request code. The host activity must then pass the matching result Intent to parseResult, which
 * reads multi-selection ClipData when present and otherwise falls back to the single data Uri.
 */
package com.lt.plugin.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebChromeClient;

import com.lt.plugin.FilePicker;

public class PPicker implements FilePicker {

    @Override
    public void openFileChooser(Activity activity, int maxSelect, int requestCode) {
        Intent i = new Intent();
        i.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // On API 19 and above, multiple selection is requested only when more than one item is
            // allowed. Below API 19 the flag is never set, so a maxSelect of 5 still yields a
            // single-pick chooser.
            if (maxSelect > 1) {
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        i.setAction(Intent.ACTION_GET_CONTENT);
        Log.d("YM", i.getAction());
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public Uri[] parseResult(Intent data) {
        if (data != null) {
            Uri[] results = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ClipData clipData = data.getClipData();
                // ClipData carries multi-select results; with two picked images the array gets two
                // entries, in the order the picker returned them.
                if (clipData != null && clipData.getItemCount() > 0) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    // With no ClipData, the WebView helper reads the single Uri. RESULT_OK is
                    // passed as a constant because this method receives no result code.
                    results = WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, data);
                }
            } else {
                // Before API 21 only the data Uri is read, and it may be null inside the
                // one-element array.
                results = new Uri[]{data.getData()};
            }
            return results;
        }
        // A null Intent gives null, not an empty array, so callers must check for null.
        return null;
    }
}
