/*
 * Plain mutable holder of four strings and two ints, with a getter and setter for each and no
 * logic; the strings stay null and the ints 0 until set.
 */
package com.ixnovik.homehelperm.business.bean;

public class OrderTimeBean {
    private String ofr_id;
    private String ofr_o_id;
    /**
     * Defaults to 0 when never set, so an unset status reads the same as a status of 0; ofr_type
     * behaves the same way.
     */
    private int ofr_status;
    private int ofr_type;
    private String ofr_ext;
    private String ofr_time;

    public String getOfr_id() {
        return ofr_id;
    }

    public void setOfr_id(String ofr_id) {
        this.ofr_id = ofr_id;
    }

    public String getOfr_o_id() {
        return ofr_o_id;
    }

    public void setOfr_o_id(String ofr_o_id) {
        this.ofr_o_id = ofr_o_id;
    }

    public int getOfr_status() {
        return ofr_status;
    }

    public void setOfr_status(int ofr_status) {
        this.ofr_status = ofr_status;
    }

    public int getOfr_type() {
        return ofr_type;
    }

    public void setOfr_type(int ofr_type) {
        this.ofr_type = ofr_type;
    }

    public String getOfr_ext() {
        return ofr_ext;
    }

    public void setOfr_ext(String ofr_ext) {
        this.ofr_ext = ofr_ext;
    }

    public String getOfr_time() {
        return ofr_time;
    }

    public void setOfr_time(String ofr_time) {
        this.ofr_time = ofr_time;
    }
}
