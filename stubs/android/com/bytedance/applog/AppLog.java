// Stand-in for ByteDance AppLog (not served here): accepts init and events and sends nothing.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    private static InitConfig initConfig;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        initConfig = config;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
