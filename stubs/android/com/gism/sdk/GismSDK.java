// Stand-in for the UC Gism ad SDK (ad service), not the real SDK: logs each event (tag "GismSDK").
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    private static void log(String event) {
        Log.i("GismSDK", event);
    }

    public static void init(GismConfig c) {
        log("init appId=" + c.appId + " appName=" + c.appName + " channel=" + c.appChannel);
    }

    public static void onLaunchApp() { log("onLaunchApp"); }
    public static void onExitApp() { log("onExitApp"); }
    public static void onEvent(String event) { log("onEvent " + event); }
}
