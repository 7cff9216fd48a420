/*
 * Plain holder grouping a list of PointBean entries with four strings and a paging flag, with a
 * getter and setter for each and no logic.
 */
package com.ixnovik.homehelperm.business.bean;

import java.util.List;

public class PointWrapBean {

    private String title;
    private String method;
    private String defray;
    private String revenue;
    /**
     * The accessors are isIsPage and setIsPage, so bean tools that derive names from getters see a
     * property called isPage.
     */
    private boolean isPage;
    /**
     * Null until setDetailed is called, and the list reference is stored as passed, so it is
     * shared with the caller.
     */
    private List<PointBean> detailed;

    public List<PointBean> getDetailed() {
        return detailed;
    }

    public void setDetailed(List<PointBean> detailed) {
        this.detailed = detailed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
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

    public boolean isIsPage() {
        return isPage;
    }

    public void setIsPage(boolean isPage) {
        this.isPage = isPage;
    }
}
