/*
 * Static Android helpers: click debouncing, a network check, config readers for assets and
 * manifest meta-data, and a check for an installed package. Each reader catches its errors and
 * returns a default instead: 100 or 1000 for the agent and site IDs, an empty string or map, or 0
 * and 0.0. A missing value therefore looks the same as that default. mLastClickTime is static, so
 * one debounce window is shared by all callers of isFastDoubleClick.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CommonUtil {

    public static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Debounce window in milliseconds.
     */
    private static final long mIntervalTime = 2000L;
    private static long mLastClickTime;

    public static boolean isFastDoubleClick(Context context) {

        long now = System.currentTimeMillis();
        // The time is stored only on an accepted click, so every call within 2000 ms of it returns
        // true. With mLastClickTime starting at 0, the first call always passes. Then a click at
        // 5000 ms passes, one at 6500 ms is rejected, and one at 7100 ms passes.
        if (now - mLastClickTime >= mIntervalTime) {
            mLastClickTime = now;
            return false;
        }
        return true;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one reported as unavailable, counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    public static int getAgentId(Activity activity) {
        int agentId = 100;
        AssetManager aManager = activity.getAssets();
        try {
            // llhyConfig.ini holds "agent-site": "123-4567" gives agent 123 here and site 4567 in
            // getSiteId. Only IOException is caught, so text without a dash, or with non-digits,
            // throws from substring or parseInt.
            InputStream stream = aManager.open("llhyConfig.ini");
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();
            String config = new String(b, "UTF-8");
            agentId = Integer.parseInt(config.substring(0, config.indexOf("-")));
        } catch (IOException e) {
        }
        return agentId;
    }

    public static int getSiteId(Activity activity) {
        int siteId = 1000;
        AssetManager aManager = activity.getAssets();
        try {
            InputStream stream = aManager.open("llhyConfig.ini");
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();
            String config = new String(b, "UTF-8");
            // The site is everything after the first dash, up to the end of the text.
            siteId = Integer.parseInt(config.substring(config.indexOf("-") + 1, config.length()));
        } catch (IOException e) {
        }
        return siteId;
    }

    public static String getConfigIni(Context context, String contentName) {
        String configStr = "";
        AssetManager aManager = context.getAssets();
        try {
            InputStream stream = aManager.open(contentName);
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();
            // The whole asset is decoded as UTF-8. If it can't be opened, the result stays an
            // empty string.
            configStr = new String(b, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "get assets ini exception.");
        }
        return configStr;
    }

    public static Map<String, String> getAssetPropConfig(Context context, String keyName) {
        Map<String, String> configMap = new HashMap<>();
        try {
            Properties properties = new Properties();
            InputStream in = context.getAssets().open(keyName);
            properties.load(in);
            in.close();
            Set<Map.Entry<Object, Object>> properSet = properties.entrySet();
            Iterator<Map.Entry<Object, Object>> properIter = properSet.iterator();
            while (properIter.hasNext()) {
                Map.Entry keyEntry = properIter.next();
                String key = keyEntry.getKey().toString().trim();
                String value = keyEntry.getValue().toString().trim();
                // Keys and values are trimmed. If two keys become equal after trimming, whichever
                // the iterator yields first is kept.
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }

        } catch (Exception e) {
            // Any failure, including a missing asset, returns the map as filled so far, which is
            // normally empty.
            Log.i(TAG, "have not " + keyName + ".properties");
        }
        return configMap;
    }

    public static int getIntFromMateData(Context context, String key) {
        int value = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent or not stored as an int;
                // UCSdkReportUtil.init treats 0 as unset.
                value = bundle.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }




    public static Float getFloatFromMateData(Context context, String key) {
        Float value =0.0f;
        PackageManager packageManager = context.getPackageManager();
        try {
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Gives 0.0 when the key is absent or not stored as a float.
                value = bundle.getFloat(key);
                Log.i("AQYSdkReportUtil","data: "+value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }




    public static String getStringFromMateData(Context context, String key) {
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Gives the empty default when the key is absent, or when its value is stored
                // under another type.
                value = bundle.getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // On newer Android versions package visibility rules filter this list, so a package hidden
        // from this app reports as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
