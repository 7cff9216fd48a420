// Stand-in for the AMap map SDK's Marker: a marked point shown as a row of the map stand-in's view;
// its info window adds the snippet to the row.
package com.amap.api.maps.model;

import android.widget.TextView;

public class Marker {
    private final TextView mView;
    private String mTitle;
    private final String mSnippet;
    private final LatLng mPosition;
    private Object mObject;
    private boolean mInfoWindowShown;

    /** The marker draws itself into view. */
    public Marker(MarkerOptions options, TextView view) {
        mView = view;
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mPosition = options.getPosition();
        show();
    }

    private void show() {
        String text = mTitle == null ? "" : mTitle;
        if (mInfoWindowShown && mSnippet != null) text += "\n" + mSnippet;
        mView.setText(text);
    }

    public void setTitle(String title) {
        mTitle = title;
        show();
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        show();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}
