/*
 * Loads the app-wide settings and shared helpers when the process starts. onCreate stores this
 * instance in a static field, plants a Timber debug tree and parses res/raw/settings with Gson
 * into a static GsonAppSettings. The static getters return null until onCreate has run, and the
 * settings stay null if parsing fails. The B2B checks and the avatar helpers all read that shared
 * state.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppSettings;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class App extends Application {

    private static App sInstance;
    private static GsonAppSettings sAppSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Timber keeps its trees in static state, so this check stops a second DebugTree from
        // being planted and every line from being logged twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.settings), StandardCharsets.UTF_8)) {
            sAppSettings = new Gson().fromJson(reader, GsonAppSettings.class);
        } catch (Exception e) {
            Timber.e(e, "settings");
        }
    }

    public static App getInstance() {
        return sInstance;
    }

    public static GsonAppSettings getAppSettings() {
        return sAppSettings;
    }

    public static boolean b2bEnabled() {
        // True only with at least one profile; null settings, a null array or an empty array all
        // give false.
        return sAppSettings != null && sAppSettings.getB2bProfiles() != null && sAppSettings.getB2bProfiles().length > 0;
    }

    public static boolean isMultipleB2BProfilesAvailable() {
        return b2bEnabled() && sAppSettings.getB2bProfiles().length > 1;
    }

    public static File getAvatarFile() {
        return new File(sInstance.getFilesDir(), "avatar.png");
    }

    public static Bitmap getAvatarBitmap() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getAvatarFile().getPath());
    }
}
