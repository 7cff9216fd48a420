package com.ixnovik.homehelperm.business.bean;

import java.util.List;

/**
 * Second or third level of the service category tree. topId and topName name the parent of a
 * third-level item; selected and all are the picker's own state.
 */
public class HotBean {

    private String guid;
    private String name;
    /**
     * The same type nests one level down. operat is null on a third-level item unless the reply
     * sends one.
     */
    private List<HotBean> operat;
    private String topId;
    private String topName;
    private boolean selected;
    private boolean all;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HotBean> getOperat() {
        return operat;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
