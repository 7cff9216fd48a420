/*
 * Video player view built on JzvdStd that closes a host Activity when playback completes; the
 * Activity is optional and is set through setActivity.
 */
package com.ixnovik.homehelperm.business.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class CP extends JzvdStd {

    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CP(Context context) {
        super(context);
    }

    public CP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Runs after the base class handles completion; with no Activity set, completion leaves
        // the screen open.
        if (activity != null) activity.finish();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

}
