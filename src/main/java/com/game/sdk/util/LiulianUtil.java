/*
 * Static device and screen helpers. getDeviceInfo builds a DeviceParameter from several sources:
 * an imei read only when the phone state permission is granted, a uuid generated once and kept in
 * SharedPreferences, the first non-loopback IPv4 address, and a network type reduced to none, wifi
 * or mobile. Every helper that can fail returns an empty string rather than throwing.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.util.common.SPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class LiulianUtil {

    public static boolean isLandscape(Context context) {
        // Reads the current configuration, so the answer changes as the device rotates.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备参数：imei（有读取手机状态权限时）、oaid、保存在本地的uuid、ip、网络类型、系统版本
     */
    public static DeviceParameter getDeviceInfo(Context context) {
        // Each call builds a new object; only the uuid lasts between calls.
        DeviceParameter param = new DeviceParameter();
        param.setImei(getImei(context));
        // 没有接入OAID的提供方
        param.setOaid("");
        // The uuid is created on the first call and saved in liuliansdk.xml, so it stays the same
        // across launches until the app's data is cleared.
        String uuid = (String) SPUtils.get(context, "liuliansdk.xml", "uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, "liuliansdk.xml", "uuid", uuid);
        }
        param.setUuid(uuid);
        param.setIp(getIp());
        param.setNetwork(getNetwork(context));
        param.setSystemsdkversion("" + Build.VERSION.SDK_INT);
        // uid always starts as "0" in this object.
        param.setUid("0");
        return param;
    }

    private static String getImei(Context context) {
        // Without the permission the imei is an empty string, and getDeviceId is never called.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // A null device id is turned into an empty string as well, so callers never get null.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 起普通应用读不到imei
            return "";
        }
    }

    private static String getIp() {
        try {
            // Returns the first match in interface enumeration order, e.g. a wlan address before a
            // cellular one if wlan is listed first; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logs.log("getIp: " + e);
        }
        // Empty when no interface has a non-loopback IPv4 address or the lookup threw.
        return "";
    }

    private static String getNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active or connected network gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every type other than wifi, e.g. ethernet or VPN, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
