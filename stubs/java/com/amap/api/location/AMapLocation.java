// Stand-in for the AMap location SDK's AMapLocation: a fix (error code 0) with the address, city code
// and ad code of the nearest place in the search stand-in's data, or a failure with its error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix: no provider has a last known location. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** The app holds no location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode;
    private String mAddress = "";
    private String mCityCode = "";
    private String mAdCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        mErrorCode = errorCode;
    }

    void setPlace(String address, String cityCode, String adCode) {
        mAddress = address;
        mCityCode = cityCode;
        mAdCode = adCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }

    @Override
    public AMapLocation clone() {
        AMapLocation copy = new AMapLocation(this);
        copy.mErrorCode = mErrorCode;
        copy.setPlace(mAddress, mCityCode, mAdCode);
        return copy;
    }
}
