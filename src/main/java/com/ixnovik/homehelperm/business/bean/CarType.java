/*
 * Holds one car type's guid, name and launch as read-only strings.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * A car type offered by Config/GetFreight.
 */
public class CarType {

    private String guid;
    private String name;
    private String launch;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getLaunch() {
        return launch;
    }
}
