package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province, city or county; region holds the next level down.
 */
public class RegionBean implements Serializable {

    private String code;
    private String name;
    /**
     * Same type nested, province to city to county. Serializable so the whole tree can go into an
     * Intent or Bundle.
     */
    private List<RegionBean> region;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<RegionBean> getRegion() {
        return region;
    }
}
