package com.ixnovik.homehelperm.business.bean;

/**
 * Points overview of Master/GetIntegral, also the header row of the points screen.
 */
public class PointTotalBean {

    /**
     * A String, so it is shown as sent, with no number formatting.
     */
    private String integral;
    private String title;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setters let the client build this object locally as the header row.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
