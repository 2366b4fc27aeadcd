/*
 * Checks the UApp plug-in under Robolectric through two outputs: the messages it logs under the
 * "Umeng" tag, and the answers it passes to a PluginCallback. JUnit makes a new instance for each
 * test, so each test gets a fresh activity, UApp and answer list from the field initialisers. The
 * callback turns every answer into one list entry: the result itself, or the error's code and
 * message joined by a space. That lets a test compare a whole run of calls, in order, with a
 * single assertEquals.
 */
package com.lt.plugin.uapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UAppTest {
    private final PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
    private final UApp uapp = new UApp();
    private final List<Object> answers = new ArrayList<>();
    /**
     * A successful call adds its result, which may be an empty string. A failing call adds text
     * such as "1 <message>", so errors and results share one list.
     */
    private final PluginCallback completion = (error, result) ->
            answers.add(error == null ? result : error.code + " " + error.message);

    /**
     * Keeps only each entry's message text, dropping level and tag, so expected lines are written
     * as plain strings.
     */
    private static List<String> analyticsLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void startUsesTheKeyAndChannelStringsAndBothSettings() {
        uapp.initUmengSdk(RuntimeEnvironment.getApplication());
        uapp.configureAnalytics(activity);
        // The expected order is preInit, then init with the same key and channel plus
        // deviceType=1, then the two settings that configureAnalytics applies.
        assertEquals(Arrays.asList("preInit key=umeng-app-key channel=default",
                "init key=umeng-app-key channel=default deviceType=1",
                "catchUncaughtExceptions=false", "pageCollectionMode=AUTO"), analyticsLog());
    }

    @Test
    public void deviceInfoGivesIdAndMac() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "id-1");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        // Sets the connection info on the shadow WifiManager so that a MAC read through it gives
        // this fixed value rather than the emulated default.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        uapp.getDeviceInfo(new JSONObject(), activity, completion);
        // The result is a JSON string, which is parsed here so its fields can be checked one by
        // one.
        JSONObject info = new JSONObject((String) answers.get(0));
        assertEquals("id-1", info.getString("device_id"));
        assertEquals("02:11:22:33:44:55", info.getString("mac"));
    }

    @Test
    public void eventIsRecordedWithItsDataAsText() throws Exception {
        // The nested data is logged as key=value pairs: count=3 stays a number, while item, itself
        // an object, shows as its JSON text {"id":7}.
        uapp.onEvent(new JSONObject("{\"name\":\"buy\",\"data\":{\"count\":3,\"item\":{\"id\":7}}}"), activity, completion);
        uapp.onEvent(new JSONObject("{\"name\":\"open\"}"), activity, completion);
        // With no name, the call answers error code 1 with the missing-name message, and nothing
        // is logged for it.
        uapp.onEvent(new JSONObject("{\"data\":{\"count\":3}}"), activity, completion);
        // Each successful event answers an empty string as its result.
        assertEquals(Arrays.asList("", "", "1 缺少 name 参数"), answers);
        assertEquals(Arrays.asList("event buy {count=3, item={\"id\":7}}", "event open"), analyticsLog());
    }
}
