package com.ixnovik.homehelperm.business.bean;

/**
 * A plain id and name, such as a feedback type.
 */
public class SimpleBean {

    /**
     * guid identifies the entry; name is its label.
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
