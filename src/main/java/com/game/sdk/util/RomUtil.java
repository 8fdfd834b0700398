/*
 * Reads a system property by reflection on the hidden SystemProperties class; a reflection
 * failure, or an empty or missing property, yields false.
 */
package com.game.sdk.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {

    /**
     * 系统属性 ro.miui.ui.version.name 存在即为MIUI
     */
    public static boolean isMiui() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
