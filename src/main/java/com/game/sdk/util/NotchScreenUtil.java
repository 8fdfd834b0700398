/*
 * Reads notch and system bar sizes: the notch check needs an attached Activity window on Android 9
 * or later, and the sizes are looked up from framework dimension resources by name.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏与导航栏的尺寸
 */
public class NotchScreenUtil {

    /**
     * 当前窗口是否有刘海（Android 9 起的 DisplayCutout）
     */
    public static boolean hasNotchInScreen(Context context) {
        // A plain Context has no window, so only an Activity can report a notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        // Root insets are null before the decor view is attached, so calling this too early in
        // onCreate gives false.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * 刘海高度，取状态栏高度
     */
    public static int getNotchSize(Context context) {
        // Uses the status bar height for the notch, not the real cutout size.
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    private static int getAndroidDimen(Context context, String name) {
        // Returns 0 when the framework has no dimension of that name, instead of throwing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
