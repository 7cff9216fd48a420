package com.ixnovik.homehelperm.business.bean;

import java.util.List;

/**
 * First level of the service category tree; operat holds the second level.
 */
public class CateBean {

    private String guid;
    private String name;
    /**
     * Null when the reply omits it.
     */
    private List<HotBean> operat;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public List<HotBean> getOperat() {
        return operat;
    }
}
