/*
 * Returns 0 when the app package has no resource of that name and type, so 0 means not found.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class RUtil {

    public static int getRInfo(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
