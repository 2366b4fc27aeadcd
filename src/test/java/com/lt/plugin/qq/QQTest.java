/*
 * Drives the QQ plug-in's share and login against a started PluginActivity. Each call starts an
 * activity for result, and answer plays the reply back through the shadow. Answers go into one
 * list so a test can check their order. The last test removes the plug-in's meta-data to show both
 * calls give up without starting anything.
 */
package com.lt.plugin.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QQTest {
    private final PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
    private final QQ qq = new QQ();
    private final List<Object> answers = new ArrayList<>();

    /** QQ's screen answers the request the plug-in started. */
    private IntentForResult answer(int resultCode, Intent data) {
        // Takes the newest started-for-result intent and delivers resultCode and data for it,
        // which reaches the activity's onActivityResult and the listener set there.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    @Test
    public void shareIsTrueWhenCompleteAndFalseWhenCancelled() {
        Bundle params = new Bundle();
        params.putString("title", "hello");
        qq.share(activity, params, false, answers::add);
        // A response with ret 0 counts as complete; the started intent must target the QQ package
        // with the app id and the bundle's title as extras.
        IntentForResult started = answer(Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        assertEquals("100000", started.intent.getStringExtra("app_id"));
        assertEquals("hello", started.intent.getStringExtra("title"));

        qq.share(activity, params, true, answers::add);
        // Cancelling answers false, so the two shares give [true, false].
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void loginAddsTheUserInfo() throws Exception {
        // The latch lets the test wait up to 5 s, as the login answer may arrive after answer
        // returns.
        CountDownLatch done = new CountDownLatch(1);
        qq.login(activity, (json, error) -> {
            answers.add(json);
            answers.add(error);
            done.countDown();
        });
        answer(Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}"));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("o1", ((JSONObject) answers.get(0)).getJSONObject("userinfo").getString("openid"));
        assertNull(answers.get(1));
    }

    @Test
    public void loginReportsCancelAndError() {
        qq.login(activity, (json, error) -> answers.add(json + " " + error));
        answer(Activity.RESULT_CANCELED, null);
        qq.login(activity, (json, error) -> answers.add(json + " " + error));
        // An error_code reply answers null JSON with error_msg as the error text, while a cancel
        // gives "canceled".
        answer(Activity.RESULT_OK, new Intent().putExtra("error_code", 100).putExtra("error_msg", "denied"));
        assertEquals(Arrays.asList("null canceled", "null denied"), answers);
    }

    @Test
    public void withoutAppIdNothingStarts() {
        // With the QQ meta-data entry removed, share must answer false, login null and null, a
        // toast must say so, and nothing may start.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("QQ");
        qq.share(activity, new Bundle(), false, answers::add);
        qq.login(activity, (json, error) -> answers.add(json + " " + error));
        assertEquals(Arrays.asList(false, "null null"), answers);
        assertEquals("No QQ-connect configuration", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
