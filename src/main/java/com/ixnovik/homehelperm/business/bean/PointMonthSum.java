package com.ixnovik.homehelperm.business.bean;

/**
 * The month summary row above the records: title, total spent and total received.
 */
public class PointMonthSum {

    /**
     * All three are Strings shown as given; the setters let the client build this row itself.
     */
    private String title;
    private String defray;
    private String revenue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefray() {
        return defray;
    }

    public void setDefray(String defray) {
        this.defray = defray;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }
}
