// Stand-in for the JPush Android SDK's JPushInterface: keeps the registration id, the alias and the
// stopped state in memory. No push server exists here: a message reaches the app's receiver only as
// a broadcast that a test sends itself, with the ACTION_* and EXTRA_* names below.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String sRegistrationId = "";
    private static String sAlias = "";
    private static boolean sStopped;
    private static boolean sDebug;

    /** Registers this device: from now on it has a registration id. */
    public static synchronized void init(Context context) {
        if (sRegistrationId.isEmpty()) {
            // Made at once, with no broadcast; real JPush gets its id from its server.
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
        log("registration id " + sRegistrationId);
    }

    /** In debug mode every change of state is logged. */
    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    private static void log(String message) {
        if (sDebug) Log.d("JPushInterface", message);
    }

    /** Empty until init has registered the device. */
    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    /**
     * Set at once; real JPush reports the result later, by sequence.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias == null ? "" : alias;
        log("alias " + sAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sAlias = "";
        log("alias deleted");
    }

    /** The alias set last, empty when none. */
    public static synchronized String getAlias(Context context) {
        return sAlias;
    }

    public static synchronized void stopPush(Context context) {
        sStopped = true;
        log("push stopped");
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
        log("push resumed");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }
}
