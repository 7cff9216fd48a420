// Stand-in for ShareSDK's OnekeyShare: no share service or share-target app exists here, so show()
// reports the share as cancelled, unless a test's own call to OnekeyShare.setNextOutcome set another
// outcome for the next show().
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    public static final int OUTCOME_CANCEL = 0;
    public static final int OUTCOME_COMPLETE = 1;
    public static final int OUTCOME_ERROR = 2;

    private static int sNextOutcome = OUTCOME_CANCEL;
    private static String sNextPlatform;

    private final HashMap<String, Object> mParams = new HashMap<>();
    private PlatformActionListener mCallback;

    /** For tests: the next show() ends with this outcome on the named platform, then outcomes are cancels again. */
    public static synchronized void setNextOutcome(int outcome, String platformName) {
        sNextOutcome = outcome;
        sNextPlatform = platformName;
    }

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /** Reports the outcome to the callback on the main thread. */
    public void show(Context context) {
        final int outcome;
        final Platform platform;
        synchronized (OnekeyShare.class) {
            outcome = sNextOutcome;
            platform = new Platform(sNextPlatform);
            sNextOutcome = OUTCOME_CANCEL;
            sNextPlatform = null;
        }
        final PlatformActionListener callback = mCallback;
        final HashMap<String, Object> shared = new HashMap<>(mParams);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (outcome == OUTCOME_COMPLETE) callback.onComplete(platform, Platform.ACTION_SHARE, shared);
                else if (outcome == OUTCOME_ERROR) callback.onError(platform, Platform.ACTION_SHARE, new Exception("share failed"));
                else callback.onCancel(platform, Platform.ACTION_SHARE);
            }
        });
    }
}
