// Stand-in for the Toutiao AppLog SDK (ad service), not the real SDK: logs each event (tag "AppLog").
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    static void log(String event) {
        Log.i("AppLog", event);
    }

    public static void init(Context context, InitConfig c) {
        log("init appId=" + c.appId + " channel=" + c.channel + " autoStart=" + c.autoStart);
    }

    public static void onResume(Context context) { log("onResume"); }
    public static void onPause(Context context) { log("onPause"); }
    public static void setUserUniqueID(String id) { log("setUserUniqueID " + id); }
    public static void onEventV3(String event, JSONObject params) { log("onEventV3 " + event + " " + params); }

    /** No OAID source here: the observer is only kept waiting. */
    public static void setOaidObserver(IOaidObserver observer) {
        log("setOaidObserver");
    }
}
