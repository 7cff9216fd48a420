// Stand-in for Alibaba's real-person verification SDK (RPSDK): no camera check or verification
// server exists here, so start() reports AUDIT_FAIL (not passed), unless a test's own call to
// RPSDK.setNextAudit set another result for the next start().
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {
    private static AUDIT sNextAudit = AUDIT.AUDIT_FAIL;

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_IN_AUDIT, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String message);
    }

    /** For tests: the next start() reports this result, then results are AUDIT_FAIL again. */
    public static synchronized void setNextAudit(AUDIT audit) {
        sNextAudit = audit;
    }

    /** Verifies the person for the verify token; the result reaches the listener on the main thread. */
    public static void start(String token, Context context, final RPCompletedListener listener) {
        final AUDIT audit;
        synchronized (RPSDK.class) {
            audit = sNextAudit;
            sNextAudit = AUDIT.AUDIT_FAIL;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(audit, String.valueOf(audit.ordinal()), audit.name());
            }
        });
    }
}
