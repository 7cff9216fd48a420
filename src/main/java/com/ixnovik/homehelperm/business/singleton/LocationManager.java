/*
 * Wraps the AMap location client and POI search behind a shared instance that is built lazily.
 * init() must run first so that the application context is stored. Each location method stops the
 * current run, rewrites the one shared option object, swaps in the new listener and restarts, so
 * only the latest listener gets fixes. stop() destroys the client and clears the shared instance,
 * so the next getInstance() builds a new one. The last fix is kept apart, in a static field.
 */
package com.ixnovik.homehelperm.business.singleton;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

public class LocationManager {

    private static LocationManager instance;

    private static Context mContext;
    public static AMapLocation sAmapLocation;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void setLastLocation(AMapLocation location) {
        // A null location throws NullPointerException here; the clone keeps the stored fix from
        // changing when the caller's object changes.
        sAmapLocation = location.clone();
    }

    public static void clearLocation() {
        sAmapLocation = null;
    }


    public AMapLocationClient mLocationClient = null;
    public LocationManager() {
        // Reads the static context, so building one before init() throws NullPointerException.
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        option = new AMapLocationClientOption();
    }

    /**
     * Builds the location client once and returns the same instance until stop() frees it, so
     * destroy() reaches the one client in use.
     */
    public static LocationManager getInstance() {
        if (mContext == null) {
            throw new IllegalArgumentException("LocationManager must call init() first");
        }
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }


    /**
     * One option object is reused by every call; settings such as the interval stay on it between
     * calls unless a later call overwrites them.
     */
    AMapLocationClientOption option;

    public void searchNearbyOnce(AMapLocationListener listener) {
        // 设置定位参数
        mLocationClient.stopLocation();
        option.setOnceLocation(true);
        mLocationClient.setLocationListener(listener);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();

    }

    /**
     * Does exactly the same steps as searchNearbyOnce.
     */
    public void searchNearbyOnce2(AMapLocationListener listener) {
        // 设置定位参数
        mLocationClient.stopLocation();
        option.setOnceLocation(true);
        mLocationClient.setLocationListener(listener);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();

    }

    public void searchNearMulti(AMapLocationListener listener) {
        // 设置定位参数
        mLocationClient.stopLocation();
        option.setOnceLocation(false);
        // 设置定位间隔,单位毫秒
        option.setInterval(1000 * 60 * 10);
        mLocationClient.setLocationListener(listener);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();

    }

    public void stopLocate() {
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }

    PoiSearch.Query query;
    PoiSearch poiSearch;

    /**
     * Keyword search with an empty category in the given city, asking for page 1 with 8 results
     * inside poiRadius of the point; results arrive later through the listener.
     */
    public void searchPoiNear(String keyword, String cityCode,double latitude,
                              double longitude, int poiRadius,PoiSearch.OnPoiSearchListener listener) {
        // The query and search fields are overwritten on every call, so they always hold the most
        // recent request.
        query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageSize(8);
        query.setPageNum(1);
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint
                (latitude, longitude),
                poiRadius));
        poiSearch.searchPOIAsyn();
    }
    public void searchPoiNearNoKey(String cityCode, double latitude,
                              double longitude, int poiRadius,PoiSearch.OnPoiSearchListener listener) {
        // An empty keyword combined with the bound lists any POI near the point, 20 per page.
        query = new PoiSearch.Query("", "", cityCode);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint
                (latitude, longitude),
                poiRadius));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Searches the whole city with no distance bound, 10 results per page.
     */
    private void searchPoi(String keyword, String cityCode,PoiSearch.OnPoiSearchListener listener) {
        query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageSize(10);
        query.setPageNum(1);
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * onDestroy frees the client, so this instance cannot locate again afterwards; the next
     * getInstance() builds a new one.
     */
    public void stop() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        // Clears the shared instance only if this object is that instance, so stopping a
        // separately built manager leaves it in place.
        if (instance == this) {
            instance = null;
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.stop();

        }
    }






    /***
     * 获取中心坐标*/

    public static LatLng GetCenterPointFromListOfCoordinates(List<LatLng> geoCoordinates) {

        // Converts to radians, averages and converts back, which gives the plain mean of the
        // latitudes and of the longitudes: (10,20) and (30,40) give (20,30). An empty list divides
        // by zero and gives NaN for both values.
        int total = geoCoordinates.size();

        double lat = 0.0;
        double lon = 0.0;

        for (LatLng geoCoordinate : geoCoordinates) {
            lat += geoCoordinate.latitude * Math.PI / 180;
            lon += geoCoordinate.longitude * Math.PI / 180;
        }

        return new LatLng(lat / total * 180 / Math.PI, lon / total * 180 / Math.PI);
    }
}
