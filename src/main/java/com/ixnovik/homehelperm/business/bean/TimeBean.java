/*
 * Holds one year and month of the records filter, both as strings, with a mutable selected flag.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * A month of the records filter.
 */
public class TimeBean {

    private String year;
    private String month;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
