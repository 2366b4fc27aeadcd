/*
 * Checks the picker plug-in's chooser intent and how it reads picked URIs, on a started
 * PluginActivity.
 */
package com.lt.plugin.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.lt.plugin.PluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PPickerTest {
    /**
     * Each test gets a fresh activity and picker, as JUnit builds a new instance per test.
     */
    private final PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
    private final PPicker picker = new PPicker();

    @Test
    public void chooserAsksForImagesAndForManyOnlyAboveOne() {
        picker.openFileChooser(activity, 3, 7);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // With maxSelect 1 the multiple-selection extra must be absent, not just false.
        picker.openFileChooser(activity, 1, 7);
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
    }

    @Test
    public void resultGivesEveryPickedUriAndNullWhenCancelled() {
        Uri first = Uri.parse("content://media/1"), second = Uri.parse("content://media/2");
        // Two URIs in the clip data must come back in order.
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        assertArrayEquals(new Uri[]{first, second}, picker.parseResult(data));
        // A null intent, as from a cancelled chooser, must give null.
        assertNull(picker.parseResult(null));
    }
}
