package com.ixnovik.homehelperm.business.bean;

/**
 * An option of a service promise group.
 */
public class PromiseBean {

    /**
     * guid identifies the option; name is only its label.
     */
    private String guid;
    private String name;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}
