package com.ixnovik.homehelperm.business.bean;

/**
 * The newest version of Auxiliary/GetEdition. model "default" or empty is an optional update.
 */
public class UpdateBean {

    private String version;
    private String content;
    private String launch_link;
    /**
     * Compared as text: only "default" or empty mean the update may be skipped.
     */
    private String model;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getLaunch_link() {
        return launch_link;
    }

    public String getModel() {
        return model;
    }
}
