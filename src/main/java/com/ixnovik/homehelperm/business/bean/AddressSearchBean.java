/*
 * Holds one POI search result: name, address, city codes and coordinates. It is Serializable so
 * the whole object, coordinates included, can be put in an Intent extra.
 */
package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;

/**
 * A place found by the map's POI search, handed back to the caller as the "data" extra.
 */
public class AddressSearchBean implements Serializable {

    private String name;
    private String address;
    private String city;
    private String citycode;
    private String adcode;
    /**
     * Doubles default to 0, so an unset position reads as 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
