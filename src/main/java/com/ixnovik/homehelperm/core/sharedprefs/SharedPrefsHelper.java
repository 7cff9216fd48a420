/*
 * Wraps one private preferences file behind a lazily created singleton bound to the application
 * context, so every caller reads and writes the same SharedPreferences.
 */
package com.ixnovik.homehelperm.core.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnovik.homehelperm.HomeHelperApp;

/**
 * The app's shared preferences: the first-launch flag and the push registration id.
 */
public class SharedPrefsHelper {
    private static final String NAME = "homehelperm";
    private static final String KEY_NOT_FIRST = "not_first";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static SharedPrefsHelper instance;
    private final SharedPreferences sp;

    private SharedPrefsHelper(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper(HomeHelperApp.getContext());
        }
        return instance;
    }

    public boolean getNotFirst() {
        return sp.getBoolean(KEY_NOT_FIRST, false);
    }

    public void putNotFirst() {
        // apply writes to disk asynchronously, but getNotFirst sees the new value at once from
        // memory.
        sp.edit().putBoolean(KEY_NOT_FIRST, true).apply();
    }

    public void putRegistrationId(String registrationId) {
        sp.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    /**
     * The stored push registration id, "" before one is stored.
     */
    public static String getRegistrationId() {
        // This method is static, so callers need not hold the instance. It goes through
        // getInstance and so creates the instance on first use.
        return getInstance().sp.getString(KEY_REGISTRATION_ID, "");
    }
}
