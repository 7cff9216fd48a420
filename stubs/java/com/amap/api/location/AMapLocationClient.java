// Stand-in for the AMap location SDK's AMapLocationClient: reports the platform's last known
// location (android.location.LocationManager, the newest over all providers) on the main thread,
// once or every interval until stopped; without a location permission or a known location it
// reports an AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.io.IOException;

public class AMapLocationClient {
    /** A place of the data file farther than this from the fix gives no address. */
    private static final double PLACE_RANGE_METRES = 50000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mDestroyed;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) mListener.onLocationChanged(locate());
            if (!mOption.mOnceLocation) mHandler.postDelayed(this, mOption.mInterval);
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mDestroyed) return;
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocate);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
        mDestroyed = true;
    }

    private AMapLocation locate() {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (latest == null || last.getTime() > latest.getTime())) latest = last;
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider can't be read
            }
        }
        if (latest == null) {
            return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        AMapLocation location = new AMapLocation(latest);
        try {
            PoiItem nearest = null;
            for (PoiItem place : PoiItem.allPlaces()) {
                if (nearest == null || place.distanceTo(latest.getLatitude(), latest.getLongitude())
                        < nearest.distanceTo(latest.getLatitude(), latest.getLongitude())) nearest = place;
            }
            if (nearest != null && nearest.distanceTo(latest.getLatitude(), latest.getLongitude()) <= PLACE_RANGE_METRES) {
                String province = nearest.getProvinceName().equals(nearest.getCityName()) ? "" : nearest.getProvinceName();
                location.setPlace(province + nearest.getCityName() + nearest.getAdName() + nearest.getSnippet(),
                        nearest.getCityCode(), nearest.getAdCode());
            }
        } catch (IOException e) {
            // no place data: the fix goes without an address
        }
        return location;
    }
}
