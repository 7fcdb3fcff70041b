/*
 * Writes info lines under the gamejar tag, but only after setIsDebug(true); by default nothing is
 * logged.
 */
package com.lanlatec.gamejar.util;

import android.util.Log;

public class LogUtil {

    private static boolean isDebug;

    public static void setIsDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i("gamejar", msg);
        }
    }
}
