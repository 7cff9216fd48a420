package com.ixnovik.homehelperm.business.bean;

/**
 * A notice category of the notice home. count is not sent per item: it is the reply's unread
 * count, set on the first item.
 */
public class NotiBean {

    private String launch_name;
    private String notice;
    private String time;
    private boolean isread;
    /**
     * 0 on every item but the first, so only the first item's count means anything.
     */
    private int count;

    public String getLaunch_name() {
        return launch_name;
    }

    public String getNotice() {
        return notice;
    }

    public String getTime() {
        return time;
    }

    public boolean isIsread() {
        return isread;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
