/*
 * Sends each message to Logcat at debug level under one fixed tag; the "" + msg concatenation
 * prints null as the text "null" instead of throwing.
 */
package com.game.sdk.util;

import android.util.Log;

public class Logs {
    private static final String TAG = "llhy";

    public static void log(String msg) {
        Log.d(TAG, "" + msg);
    }
}
