/*
 * Lazily loads or creates a random device UUID stored in the app's private shared preferences, so
 * the same id comes back on later launches.
 */
package com.ixnovik.homehelperm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnovik.homehelperm.HomeHelperApp;

import java.util.UUID;

/**
 * The device's id: a random UUID made on first use and kept in shared preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Volatile, so a thread that skips the lock still sees a fully set value.
     */
    private static volatile UUID uuid;

    public static UUID getDeviceUuid() {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                // Checked again under the lock so only the first caller reads or creates the id.
                if (uuid == null) {
                    SharedPreferences prefs = HomeHelperApp.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id == null) {
                        id = UUID.randomUUID().toString();
                        // apply() writes in the background; the new id is used in memory at once.
                        prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
                    }
                    // A stored value must be a valid UUID string for fromString to accept it.
                    uuid = UUID.fromString(id);
                }
            }
        }
        return uuid;
    }
}
