package com.ixnovik.homehelperm;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context for the singletons and utilities that
 * are called without one (RetrofitManager, SharedPrefsHelper, DeviceUuidFactory, StorageUtil).
 */
public class HomeHelperApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
