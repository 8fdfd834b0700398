// Stand-in for the Toutiao AppLog SDK's game events (ad service), not the real SDK: logs each event (tag "AppLog").
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.log("login " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.log("purchase " + name + " id=" + id + " num=" + num + " amount=" + amount + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level " + level);
    }
}
