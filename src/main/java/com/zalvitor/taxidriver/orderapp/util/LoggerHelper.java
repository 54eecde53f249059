package com.zalvitor.taxidriver.orderapp.util;

import android.os.Bundle;
import android.util.Log;

/**
 * Analytics. Stand-in for the analytics services: it writes each event to the log.
 */
public class LoggerHelper {

    private static final String TAG = "LoggerHelper";
    private static final LoggerHelper INSTANCE = new LoggerHelper();

    public static LoggerHelper getInstance() {
        return INSTANCE;
    }

    public void logFirebaseEvent(String event, Bundle params) {
        Log.i(TAG, "analytics " + event + " " + params);
    }

    public void logFBEvent(String event, Bundle params) {
        Log.i(TAG, "social " + event + " " + params);
    }
}
