package com.ixnovik.homehelperm.business.bean;

/**
 * A service region row made from its id alone; it is a ServiceRegionBean so that the
 * region list can show it.
 */
public class AddressBean extends ServiceRegionBean {

    /**
     * Only the id is set; every other field keeps its default.
     */
    public AddressBean(String id) {
        setId(id);
    }
}
