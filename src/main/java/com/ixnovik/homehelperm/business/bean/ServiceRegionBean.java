package com.ixnovik.homehelperm.business.bean;

/**
 * One of the master's service regions, by province, city and county name.
 */
public class ServiceRegionBean {

    /**
     * Only id can be changed; the province, city and county names are read-only.
     */
    private String id;
    /**
     * These are names, not codes as in RegionBean.
     */
    private String province;
    private String city;
    private String county;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }
}
