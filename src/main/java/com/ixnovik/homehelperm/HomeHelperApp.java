package com.ixnovik.homehelperm;

import android.app.Application;
import android.content.Context;

import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.common.fragment.BaseFragment;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application. It keeps the application context for the singletons and utilities that
 * are called without one (RetrofitManager, SharedPrefsHelper, DeviceUuidFactory, StorageUtil),
 * makes UserRepo on it and starts the push service.
 */
public class HomeHelperApp extends Application {
    /**
     * Set only in onCreate, so it is null for anything that runs before the Application is
     * created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the inits below, so getContext already returns it while they run.
        context = getApplicationContext();
        UserRepo.init(context);
        // LocationManager's clients (MainActivity, MapAddressFragment, SignFragment) need its context.
        LocationManager.init(this);
        JPushInterface.setDebugMode(BaseFragment.isDebug);
        // Called after setDebugMode, so the debug flag is in place when the push service starts.
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
