// Stand-in for the Kuaishou ad monitor SDK (ad service), not the real SDK: logs each event (tag "TurboAgent").
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static void log(String event) {
        Log.i("TurboAgent", event);
    }

    public static void init(TurboConfig c) {
        log("init appId=" + c.appId + " appName=" + c.appName + " channel=" + c.appChannel);
    }

    public static void onAppActive() { log("onAppActive"); }
    public static void onPageResume(Activity a) { log("onPageResume " + a.getClass().getSimpleName()); }
    public static void onPagePause(Activity a) { log("onPagePause " + a.getClass().getSimpleName()); }
    public static void onRegister() { log("onRegister"); }
    public static void onPay(double amount) { log("onPay " + amount); }
    public static void onGameCreateRole(String roleName) { log("onGameCreateRole " + roleName); }
    public static void onGameUpgradeRole(int level) { log("onGameUpgradeRole " + level); }
}
