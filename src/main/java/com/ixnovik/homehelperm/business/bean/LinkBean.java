package com.ixnovik.homehelperm.business.bean;

/**
 * A titled web link; as a SettingBean it shows in the settings-style lists.
 */
public class LinkBean extends SettingBean {

    /**
     * Read-only; filled from the parsed reply.
     */
    private String link;

    public String getLink() {
        return link;
    }
}
