// Stand-in for the AMap map SDK's MarkerOptions: what a new marker shows and where.
package com.amap.api.maps.model;

public class MarkerOptions {
    private String mTitle;
    private String mSnippet;
    private LatLng mPosition;
    private boolean mDraggable;

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /**
     * Never read in this stub; in AMap it makes the marker draggable.
     */
    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
