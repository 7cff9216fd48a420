// Stand-in for the AMap map SDK's AMap: keeps the camera and the markers in memory and shows them in
// its MapView as text: a line for the camera, then one tappable row per marker. Tapping a marker goes
// to the marker click listener (showing its info window unless the listener consumes the tap);
// tapping a marker whose info window shows goes to the info window click listener.
package com.amap.api.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMap {
    private final LinearLayout mContent;
    private final TextView mCameraView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    AMap(LinearLayout content) {
        mContent = content;
        mCameraView = new TextView(content.getContext());
        mContent.addView(mCameraView);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        mCameraView.setText(String.format(Locale.US, "%.6f, %.6f  zoom %.1f",
                mCamera.target.latitude, mCamera.target.longitude, mCamera.zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(mContent.getContext());
        int pad = (int) (8 * row.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        final Marker marker = new Marker(options, row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker.isInfoWindowShown()) {
                    if (mOnInfoWindowClickListener != null) mOnInfoWindowClickListener.onInfoWindowClick(marker);
                } else if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        mMarkers.add(marker);
        mContent.addView(row);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        mMarkers.clear();
        mContent.removeViews(1, mContent.getChildCount() - 1);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public interface OnMarkerClickListener {
        /** True when the listener consumed the tap. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
