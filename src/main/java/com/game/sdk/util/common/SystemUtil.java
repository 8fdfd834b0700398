/*
 * Small system helpers: a domain probe that tries fixed hosts one at a time on a new thread, the
 * installed app version, and the display rotation.
 */
package com.game.sdk.util.common;

import android.app.Activity;

import com.game.sdk.interfaces.CheckDomainCallBack;
import com.game.sdk.util.Logs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SystemUtil {

    /**
     * 按顺序检查的四个域名，编号 1..4 与 LiulianSdkCenter 的回调一致
     */
    private static final String[] DOMAINS = {
            "https://api.primary-host.example/",
            "https://pay.backup-host.example/",
            "https://www.third-host.example/",
            "https://sdk.fourth-host.example/"};

    /**
     * 在子线程里依次请求各域名根地址，回报第一个返回 HTTP 200 的编号；都不可用时不回调
     */
    public static void checkDomain(final CheckDomainCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client with 3 second timeouts for each probe, so a dead host is skipped
                // quickly instead of waiting the main client's 10 seconds.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.SECONDS)
                        .build();
                // Hosts are tried in array order, and the first one that answers wins, even when a
                // later host would also work.
                for (int i = 0; i < DOMAINS.length; i++) {
                    // try-with-resources closes each response before the next host is tried.
                    try (Response response = client.newCall(new Request.Builder().url(DOMAINS[i]).build()).execute()) {
                        if (response.code() == 200) {
                            // Reports the 1-based index, e.g. 2 when only the second host answers;
                            // the callback runs on this worker thread, not the main thread.
                            callBack.onCheckResult(i + 1);
                            return;
                        }
                        // Any code other than 200, even a redirect or 204, counts as unavailable
                        // and moves on to the next host.
                        Logs.log("checkDomain " + DOMAINS[i] + " -> " + response.code());
                    } catch (Exception e) {
                        Logs.log("checkDomain " + DOMAINS[i] + " -> " + e);
                    }
                }
                // When every host fails, only this log line is written and the callback is never
                // called.
                Logs.log("checkDomain: no domain answered");
            }
        }).start();
    }

    public static String getVersion(Activity activity) {
        // Any lookup failure gives an empty string rather than null.
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenOrivation(Activity activity) {
        // Returns the Surface rotation constant (0 to 3 for 0, 90, 180 and 270 degrees), not the
        // configuration orientation.
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
