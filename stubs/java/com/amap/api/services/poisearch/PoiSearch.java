// Stand-in for the AMap search SDK's PoiSearch: searches the places of the stand-in's data file
// (stubs/data/pois.txt) by keyword and city, and within a circle around a point (nearest first);
// the page asked for reaches the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** Result code of a search that ran. */
    private static final int CODE_SUCCESS = 1000;
    /** Result code when the place data can't be read. */
    private static final int CODE_NO_DATA = 1900;

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        ArrayList<PoiItem> page = new ArrayList<>();
        // The search, and the first read of the data file, run on the calling thread here, and
        // only the result is posted. AMap runs the search off the caller's thread.
        int code = CODE_SUCCESS;
        try {
            page = search(PoiItem.allPlaces());
        } catch (IOException e) {
            code = CODE_NO_DATA;
        }
        final PoiResult result = new PoiResult(page);
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, rCode);
            }
        });
    }

    private ArrayList<PoiItem> search(List<PoiItem> places) {
        List<PoiItem> found = new ArrayList<>();
        String keyword = mQuery.mQuery == null ? "" : mQuery.mQuery.trim();
        String city = mQuery.mCity == null ? "" : mQuery.mCity.trim();
        for (PoiItem place : places) {
            if (!keyword.isEmpty() && !(place.getTitle().contains(keyword) || place.getSnippet().contains(keyword)
                    || place.getAdName().contains(keyword))) continue;
            if (!city.isEmpty() && !(city.equals(place.getCityCode()) || city.equals(place.getAdCode())
                    || place.getCityName().startsWith(city))) continue;
            if (mBound != null && distance(place) > mBound.mRadius) continue;
            found.add(place);
        }
        if (mBound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (Math.max(mQuery.mPageNum, 1) - 1) * mQuery.mPageSize;
        for (int i = from; i < found.size() && i < from + mQuery.mPageSize; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private double distance(PoiItem place) {
        return place.distanceTo(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude());
    }

    public static class Query {
        private final String mQuery;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 1;

        /** A keyword (empty: any place) and a city (citycode, adcode or name; empty: any city). The category is not kept in the data. */
        public Query(String query, String ctgr, String city) {
            mQuery = query;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        /** Pages are numbered from 1. */
        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;

        /** A circle of radiusInMeters around center. */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
