// Stand-in for the AMap location SDK's AMapLocationClientOption: one fix, or a fix every interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean mOnceLocation;
    long mInterval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    /** Milliseconds between fixes when not once. */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }
}
