/*
 * Holds one notice. isread is the only field with a setter, so it is the one that callers change
 * after parsing.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * A system notice.
 */
public class NotificationBean {

    private String guid;
    private String title;
    private String content;
    private String time;
    /**
     * Defaults to false when the reply omits it.
     */
    private boolean isread;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
