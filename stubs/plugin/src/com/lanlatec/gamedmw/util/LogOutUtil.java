package com.lanlatec.gamedmw.util;

import android.content.Context;

/** Stand-in for the SDK plugin's logout: the stand-in holds no session to end. */
public class LogOutUtil {

    public static void logOut(Context context) {
    }
}
