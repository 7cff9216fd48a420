// Stand-in for the AMap search SDK's PoiItem: one place of the stand-in's data file (pois.txt).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiItem {
    private static List<PoiItem> sPlaces;

    private final String mTitle;
    private final String mSnippet;
    private final String mProvinceName;
    private final String mCityName;
    private final String mAdName;
    private final String mCityCode;
    private final String mAdCode;
    private final LatLonPoint mPoint;

    /**
     * Places are built only from data-file lines here; AMap's PoiItem has a public constructor
     * taking an id, a point, a title and a snippet.
     */
    private PoiItem(String[] f) {
        mTitle = f[0];
        mSnippet = f[1];
        mProvinceName = f[2];
        mCityName = f[3];
        mAdName = f[4];
        mCityCode = f[5];
        mAdCode = f[6];
        mPoint = new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
    }

    /**
     * Every place of the data file, read once from the classpath (the build copies stubs/data/pois.txt
     * next to this class). Lines are name|address|province|city|district|citycode|adcode|lat|lon; '#' starts a comment.
     */
    public static synchronized List<PoiItem> allPlaces() throws IOException {
        if (sPlaces == null) {
            InputStream in = PoiItem.class.getResourceAsStream("pois.txt");
            if (in == null) throw new IOException("pois.txt is not on the classpath");
            List<PoiItem> places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    places.add(new PoiItem(line.split("\\|", -1)));
                }
            }
            sPlaces = places;
        }
        return sPlaces;
    }

    /** Great-circle distance in metres between this place and a point. */
    public double distanceTo(double latitude, double longitude) {
        double lat1 = Math.toRadians(mPoint.getLatitude()), lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(longitude - mPoint.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public String getTitle() {
        return mTitle;
    }

    /** The street address. */
    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
