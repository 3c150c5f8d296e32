/*
 * Writes debug log lines under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.ixmelia.utils;

import android.util.Log;

public class Lg {
    private static final String TAG = "ixmelia";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(int message) {
        Log.d(TAG, String.valueOf(message));
    }
}
