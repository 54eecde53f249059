/*
 * Reads and writes app settings in one private shared-preferences file, reached through the App
 * instance.
 */
package com.zalvitor.taxidriver.orderapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvitor.taxidriver.orderapp.App;

public class PreferenceHelper {

    private static final String PREFERENCES = "app_preferences";
    private static final String KEY_PREORDER_POSITION = "preorder_position";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setPreorderPosition(String position) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getPreferences().edit().putString(KEY_PREORDER_POSITION, position).apply();
    }

    public static String getPushToken() {
        // Returns null when no token has been stored.
        return getPreferences().getString(KEY_PUSH_TOKEN, null);
    }
}
