/*
 * Writes debug log lines under one tag. String.valueOf lets a null message print as "null".
 */
package com.brivanor.app.xinyi.tool;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xinyi";

    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
