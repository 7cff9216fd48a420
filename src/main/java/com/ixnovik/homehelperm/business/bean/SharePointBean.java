package com.ixnovik.homehelperm.business.bean;

/**
 * Points earned by a share or a sign-in.
 */
public class SharePointBean {

    private String title;
    /**
     * Points as a String, shown as sent.
     */
    private String integral;

    public String getTitle() {
        return title;
    }

    public String getIntegral() {
        return integral;
    }
}
