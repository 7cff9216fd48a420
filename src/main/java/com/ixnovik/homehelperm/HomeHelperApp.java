package com.ixnovik.homehelperm;

import android.app.Application;
import android.content.Context;

import com.ixnovik.homehelperm.business.singleton.LocationManager;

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
        // LocationManager's clients (MainActivity, MapAddressFragment, SignFragment) need its context.
        LocationManager.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
