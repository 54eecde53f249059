package com.zalvitor.taxidriver.orderapp.util;

import android.util.Log;

/**
 * Crash reporting. Stand-in for the crash-report service: it writes each report to the log.
 */
public class CrashHelper {

    private static final String TAG = "CrashHelper";
    private static final CrashHelper INSTANCE = new CrashHelper();

    public static CrashHelper getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void catchCrashEvent(String tag, String method, String code, Exception e, String details) {
        Log.e(TAG, tag + "." + method + " " + code + " " + details, e);
    }
}
