/*
 * Reads the app's versionName from the package manager.
 */
package com.ixnovik.homehelperm.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** The app's versionName, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none; "" is returned then.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
