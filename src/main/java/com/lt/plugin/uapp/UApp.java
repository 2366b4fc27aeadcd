/*
 * Connects the host app to the Umeng SDK. It does early SDK pre-initialisation from string
 * resources and sets up analytics. It also serves two plugin calls, one that reports device
 * identifiers and one that records custom events, each answering through CallbackHelper. The class
 * holds no state of its own.
 */
package com.lt.plugin.uapp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.R;
import com.app.UmengHelper;
import com.lt.plugin.CallbackHelper;
import com.lt.plugin.IUApp;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UApp implements IUApp {

    @Override
    public void initUmengSdk(Application app) {
        // App key and channel come from string resources, so a build sets them without code
        // changes.
        final String key = app.getString(R.string.p_u_appkey);
        final String channel = app.getString(R.string.p_u_channel);
        UMConfigure.preInit(app, key, channel);
    }

    @Override
    public void configureAnalytics(Context context) {
        UmengHelper.init(context);
        //关闭后台抓取异常日志
        MobclickAgent.setCatchUncaughtExceptions(false);
        // 默认页面自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void getDeviceInfo(JSONObject options, PluginActivity context, PluginCallback completion) {
        // The map is sized for its two entries. If context is null, or the device_id lookup
        // throws, the map is sent empty. If only the mac lookup throws, device_id is still sent.
        Map<String, String> infoMap = new HashMap<>(2);
        if (context != null) {
            try {
                infoMap.put("device_id", DeviceConfig.getDeviceIdForGeneral(context));
                infoMap.put("mac", DeviceConfig.getMac(context));
            } catch (Exception e) {
                Log.d("YM/友盟", "获取失败");
                e.printStackTrace();
            }
        }
        CallbackHelper.send(infoMap, completion);
    }

    /**
     * 统计事件
     *
     * @param options JSONObject
     * @param context PluginActivity
     * @param completion PluginCallback
     */
    public void onEvent(JSONObject options, PluginActivity context, PluginCallback completion) {
        String name = options.optString("name");
        // optString yields an empty string for a missing name, so absent and blank names both end
        // here with error code 1.
        if (TextUtils.isEmpty(name)){
            CallbackHelper.sendError(1,"缺少 name 参数",completion);
            return;
        }
        JSONObject data = options.optJSONObject("data");
        if (data == null || data.length() == 0) {
            MobclickAgent.onEvent(context,name);
        } else {
            Map<String, String> dataMap = new HashMap<>(data.length());
            for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
                String key = iter.next();
                // Every value is flattened to its string form, e.g. {"count":3} becomes count ->
                // "3", since the SDK map takes only strings.
                String value = data.optString(key,"");
                dataMap.put(key,value);
            }
            MobclickAgent.onEvent(context,name,dataMap);
        }
        // An empty string is the success reply, sent once the event has been handed to
        // MobclickAgent.
        CallbackHelper.send("",completion);
    }
}
