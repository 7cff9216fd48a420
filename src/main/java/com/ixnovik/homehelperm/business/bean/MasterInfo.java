/*
 * Holds the profile fields as read-only values. Photo and id card each carry a state: the photo as
 * a string with a display name, the id card as an int.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * The master's profile of Business/GetBusinessInfo.
 */
public class MasterInfo {

    private String name;
    private String photo;
    private String photo_state;
    private String photo_state_name;
    /**
     * An int, so an absent idcard_state reads as 0.
     */
    private int idcard_state;
    private String idcard;
    private String sex_name;
    private String location;
    private String address;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_state() {
        return photo_state;
    }

    public String getPhoto_state_name() {
        return photo_state_name;
    }

    public int getIdcard_state() {
        return idcard_state;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getSex_name() {
        return sex_name;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
