/*
 * Application subclass that stores the running instance in a static field on creation and opens a
 * private SharedPreferences file; onTerminate only defers to the superclass.
 */
package com.sollerix.blelink.lx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Global Application
 */
public class BlufiApp extends Application {
    private static BlufiApp instance;
    private SharedPreferences mSettingsShared;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSettingsShared = getSharedPreferences("esp_settings", Context.MODE_PRIVATE);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
