/*
 * Forwards the fragment's resume, pause, save-state and destroy callbacks to an AMap MapView that
 * a subclass assigns, so the map follows the fragment's lifecycle. Each forward is skipped while
 * mapView is still null.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * 地图页面基类：子类在onActivityCreated中创建mapView与aMap，这里转发地图的生命周期。
 */
public abstract class MapBaseFragment extends Fragment {
    /**
     * Each override calls super first and then the matching MapView method.
     */
    protected MapView mapView;
    protected AMap aMap;

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }
}
