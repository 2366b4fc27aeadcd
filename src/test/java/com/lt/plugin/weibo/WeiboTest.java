/*
 * Drives the Weibo plug-in against the stub SDK under Robolectric. Each call starts the Weibo
 * app's screen for a result; the test takes that started intent, feeds a result intent back to the
 * activity, and checks what the plug-in answered. Pictures and videos are fetched from a real HTTP
 * server on a loopback port, started before and stopped after every test. Answers are collected in
 * call order, with PluginError objects kept whole, so a test can check an error's code and
 * message.
 */
package com.lt.plugin.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    private final PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
    private final Weibo weibo = new Weibo();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Results are kept as they are, so a finished share appears as null; errors stay PluginError
     * objects and are cast back where needed.
     */
    private final PluginCallback completion = (error, result) -> answers.add(error == null ? result : error);
    private HttpServer server;
    private String pictureUrl;

    @Before
    public void servePicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6x4 PNG. The image test checks that the width of 6 survives; the web page test checks
        // that its thumbnail comes back 128 wide.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /a.png has a handler. Any other path, such as missing.png, gets the server's own
        // 404, which makes a download fail.
        server.createContext("/a.png", exchange -> {
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // The URL is built from the port actually bound, which is only known after the server is
        // created.
        pictureUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
    }

    @After
    public void stopServer() {
        // Stops with no grace delay, freeing the port before the next test's server starts.
        server.stop(0);
    }

    /** Runs the main looper until the Weibo app's screen is started or an answer comes, as downloads run elsewhere. */
    private IntentForResult started() throws InterruptedException {
        IntentForResult started = null;
        // The loop runs at most 100 rounds of 50 ms, about five seconds. It ends early once a
        // screen is started, or once answers has grown past its size on entry, which means the
        // plug-in answered, for example with an error, instead of starting a screen.
        for (int i = 0, answered = answers.size(); i < 100 && started == null && answers.size() == answered; i++) {
            Thread.sleep(50);
            // Idling runs any task posted to the main looper, including the stub's registration
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        // Null means no screen was started within the rounds, or that an answer came first.
        return started;
    }

    /**
     * Expects started() to find a screen, and returns its intent so the caller can check the
     * extras that were sent.
     */
    private Intent share(String options, Intent answer) throws Exception {
        weibo.share(new JSONObject(options), activity, completion);
        IntentForResult started = started();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, answer);
        return started.intent;
    }

    @Test
    public void loginGivesTheTokenOrTheCancel() throws Exception {
        weibo.login(new JSONObject(), activity, completion);
        IntentForResult started = started();
        // These extra names are the ones the stub's token reads; the plug-in answers them under
        // its own keys: token, refreshToken, expiresTime and screenName.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "u1")
                .putExtra("access_token", "t1").putExtra("refresh_token", "r1")
                .putExtra("expires_time", 99L).putExtra("screen_name", "name"));
        JSONObject auth = new JSONObject((String) answers.get(0));
        assertEquals("u1", auth.getString("uid"));
        assertEquals("t1", auth.getString("token"));
        assertEquals("r1", auth.getString("refreshToken"));
        assertEquals(99L, auth.getLong("expiresTime"));
        assertEquals("name", auth.getString("screenName"));

        weibo.login(new JSONObject(), activity, completion);
        // A cancelled result with no data makes the stub report a cancel, which the plug-in
        // answers as error code 1 with its cancel string.
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        PluginError error = (PluginError) answers.get(1);
        assertEquals(1, error.code);
        assertEquals(activity.getString(R.string.plugin_weibo_sso_cancel), error.message);
    }

    @Test
    public void installedAsksForTheWeiboApp() {
        // Asked first before the package exists, this answers false; after installPackage on the
        // shadow PackageManager the same call answers true.
        weibo.installed(new JSONObject(), activity, completion);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(app);
        weibo.installed(new JSONObject(), activity, completion);
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void textShareAnswersDoneCancelAndFailure() throws Exception {
        weibo.share(new JSONObject("{\"text\":\"early\"}"), activity, completion); // waits for registration
        // started() hands back the "hello" screen while the "early" one is still queued, so both
        // shares reached the app once registration had run.
        Intent sent = share("{\"text\":\"hello\"}", new Intent().putExtra("status", 0));
        assertEquals("hello", sent.getStringExtra("text"));
        // The early share's intent is taken without feeding it a result, so it adds no answer;
        // answers holds only the three "hello" shares.
        assertEquals("early", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("text"));
        share("{\"text\":\"hello\"}", new Intent().putExtra("status", 1));
        share("{\"text\":\"hello\"}", new Intent().putExtra("status", 2).putExtra("detail", "busy"));
        // Cancel and failure come as results, not PluginErrors, since the list equals plain
        // strings; a failure is its text, a space and the detail, such as "busy".
        assertEquals(Arrays.asList(null, activity.getString(R.string.plugin_weibo_share_cancel),
                activity.getString(R.string.plugin_weibo_share_fail) + " busy"), answers);
    }

    @Test
    public void imageShareDownloadsUnderAProgressDialog() throws Exception {
        Intent sent = share("{\"i\":{\"imageUrl\":\"" + pictureUrl + "\"}}", new Intent().putExtra("status", 0));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is already dismissed by the time the share screen has been started.
        assertFalse(dialog.isShowing());
        byte[] image = sent.getByteArrayExtra("image");
        // The picture reaches the share at its downloaded width of 6.
        assertEquals(6, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertEquals(Arrays.asList((Object) null), answers);
    }

    @Test
    public void webpageAndVideoShareWhatDownloaded() throws Exception {
        Intent sent = share("{\"w\":{\"title\":\"T\",\"link\":\"https://example.com/\",\"imgUrl\":\"" + pictureUrl + "\"}}",
                new Intent().putExtra("status", 0));
        assertEquals("T", sent.getStringExtra("webpage_title"));
        assertEquals("https://example.com/", sent.getStringExtra("webpage_url"));
        byte[] thumb = sent.getByteArrayExtra("webpage_thumb");
        // The thumbnail is scaled from the 6-pixel-wide picture to 128 pixels wide.
        assertEquals(128, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        sent = share("{\"v\":{\"videoUrl\":\"" + pictureUrl + "\"}}", new Intent().putExtra("status", 0));
        // The video URL serves the PNG bytes; the share carries a Uri to a local file holding
        // them, which must not be empty.
        assertTrue(new File(((Uri) sent.getParcelableExtra("video")).getPath()).length() > 0);
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void imageSetSharesWhatDownloaded() throws Exception {
        // This path has no handler, so its download fails with a 404.
        String missing = pictureUrl.replace("a.png", "missing.png");
        Intent sent = share("{\"j\":{\"images\":[\"" + pictureUrl + "\",\"" + missing + "\"]}}", new Intent().putExtra("status", 0));
        // The failed download is dropped and the successful one is kept, giving a list of one.
        assertEquals(1, sent.getParcelableArrayListExtra("images").size());
        String[] eleven = new String[11];
        Arrays.fill(eleven, "\"" + pictureUrl + "\"");
        sent = share("{\"j\":{\"images\":[" + String.join(",", eleven) + "]}}", new Intent().putExtra("status", 0));
        ArrayList<Uri> images = sent.getParcelableArrayListExtra("images");
        assertEquals("2.jpg", images.get(2).getLastPathSegment());
        // Files are named by index, from 0.jpg upward; index 10 exists, so all eleven pictures
        // were kept.
        assertEquals("10.jpg", images.get(10).getLastPathSegment());

        weibo.share(new JSONObject("{\"j\":{\"images\":[\"" + missing + "\"]}}"), activity, completion);
        // When every download fails, no screen starts; started() returns null because an answer
        // came.
        assertNull(started());
        weibo.share(new JSONObject("{\"v\":{}}"), activity, completion);
        // The plug-in answers these failures as result strings, not as errors.
        assertArrayEquals(new Object[]{null, null, "no image download", "videoUrl required"}, answers.toArray());
    }
}
