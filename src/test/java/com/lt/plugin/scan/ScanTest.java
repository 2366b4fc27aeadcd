/*
 * Tests the scan plug-in through a controller-built PluginActivity. It covers full-screen scans
 * answered through activity results, camera permission refusal, and an embedded scan view driven
 * by actions and lifecycle. It also covers bitmap decoding and the unpaid case. Answers collect in
 * order in one list, and qrCode makes real QR pictures for the embedded camera view and
 * decodeBitmap.
 */
package com.lt.plugin.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.lt.plugin.IScan;
import com.lt.plugin.PermissionUtils;
import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The controller is kept so tests can pause and resume the activity.
     */
    private final ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();
    private final PluginActivity activity = controller.get();
    private final Scan scan = new Scan();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void buy() {
        // setPurchased(8, true) runs before each test and unbuy sets it back to false;
        // unpaidScansNothing clears it itself.
        PermissionUtils.setPurchased(8, true);
    }

    @After
    public void unbuy() {
        PermissionUtils.setPurchased(8, false);
    }

    static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Draws each module of the 200 × 200 matrix as one black or white pixel.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    private void start(String action, int height) {
        IScan.ScanOptions options = new IScan.ScanOptions();
        options.action = action;
        options.height = height;
        options.position = "top";
        options.delay = 500;
        scan.start(activity, options, answers::add, null);
    }

    private void grantCamera() {
        // Granting CAMERA on the application lets start skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void fullScreenScanGivesTheCodeOrEmptyWhenCancelled() {
        grantCamera();
        // Null options mean a full-screen scan: the test expects request code 801 and reads the
        // HmsScan from the SCAN_RESULT extra.
        scan.start(activity, null, answers::add, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(801, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("code-1")));

        scan.start(activity, null, answers::add, null);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled scan answers an empty string.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("code-1", ""), answers);
    }

    @Test
    public void refusedCameraGivesEmptyAndTheError() {
        // Without a grant the plug-in asks for CAMERA alone; a denial answers "" and shows
        // scan_qr_error.
        scan.start(activity, null, answers::add, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(""), answers);
        assertEquals(activity.getString(ResIds.StringRes.scan_qr_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void embeddedViewReadsCodesUnderItsActions() throws Exception {
        grantCamera();
        // 200 dp at xxhdpi density 3 is 600 px; the test expects the scan view as child 0 and the
        // page, now child 1, pushed down to a top margin of 599.
        start(null, 200);
        ViewGroup content = activity.getContentView();
        ScanView view = (ScanView) content.getChildAt(0);
        RemoteView camera = (RemoteView) view.getChildAt(0);
        ViewGroup.MarginLayoutParams page = (ViewGroup.MarginLayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(599, page.topMargin);

        // A decoded frame is answered once and stops scanning, which restarts after the 500 ms
        // delay.
        camera.onFrame(qrCode("first"));
        assertEquals(Arrays.asList("first"), answers);
        assertFalse(view.isScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(view.isScanning());

        // light then status: status answers JSON with scanning and light both true.
        start("light", 0);
        start("status", 0);
        JSONObject status = new JSONObject(answers.get(1));
        assertTrue(status.getBoolean("scanning"));
        assertTrue(status.getBoolean("light"));

        // second is read. Frames under the pause action, even 2 s on, are dropped, and so are
        // frames while the activity is paused, so only second and third follow.
        camera.onFrame(qrCode("second"));
        start("pause", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.isScanning());
        camera.onFrame(qrCode("paused by hand"));
        start("resume", 0);
        controller.pause();
        camera.onFrame(qrCode("activity paused"));
        controller.resume();
        camera.onFrame(qrCode("third"));
        assertEquals(Arrays.asList("second", "third"), answers.subList(2, answers.size()));

        // remove takes the scan view out and puts the page's top margin back to 0.
        start("remove", 0);
        assertEquals(1, content.getChildCount());
        assertEquals(0, page.topMargin);
    }

    @Test
    public void decodeBitmapGivesTheFirstCodeOrEmpty() throws Exception {
        // A picture with no code decodes to an empty string.
        assertEquals("picture", scan.decodeBitmap(activity, qrCode("picture")));
        assertEquals("", scan.decodeBitmap(activity, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void unpaidScansNothing() throws Exception {
        // Unpaid: start neither answers nor starts anything, decodeBitmap gives "", and a
        // plugin_not_pur toast names scan.
        PermissionUtils.setPurchased(8, false);
        grantCamera();
        scan.start(activity, null, answers::add, null);
        assertEquals("", scan.decodeBitmap(activity, qrCode("picture")));
        assertTrue(answers.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(com.app.R.string.plugin_not_pur, "scan"), ShadowToast.getTextOfLatestToast());
    }
}
