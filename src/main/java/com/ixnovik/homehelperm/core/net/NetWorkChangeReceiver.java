package com.ixnovik.homehelperm.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps isConnected current on each Wi-Fi/connectivity broadcast. It counts as connected until
 * the first broadcast says otherwise.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    /**
     * Process-wide and true by default, so nothing counts as offline before the first broadcast
     * arrives.
     */
    public static boolean isConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        isConnected = info != null && info.isConnected();
    }
}
