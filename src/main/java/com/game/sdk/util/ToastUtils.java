/*
 * Two toasts that differ only in duration, short for toastShow and long for customToast; like any
 * Toast, they need a thread with a Looper, normally the main thread.
 */
package com.game.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void customToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
