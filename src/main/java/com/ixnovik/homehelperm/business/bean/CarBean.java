/*
 * Carries one car's type fields and five size fields. The sizes are nullable Integers, so an
 * unpicked size stays null rather than 0. notValid checks the type id and all five sizes in one
 * test.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * One of the master's cars. The sizes stay null until picked, and notValid reports a car that
 * still lacks its type or a size.
 */
public class CarBean {

    private String guid;
    private String launch_id;
    private String launch;
    private String launch_name;
    /**
     * Integer, not int, so null can mean not picked yet; unboxing one of these while it is null
     * throws NullPointerException.
     */
    private Integer capacity;
    private Integer volume;
    private Integer length;
    private Integer width;
    private Integer height;

    public String getGuid() {
        return guid;
    }

    public String getLaunch_id() {
        return launch_id;
    }

    public void setLaunch_id(String launch_id) {
        this.launch_id = launch_id;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public String getLaunch_name() {
        return launch_name;
    }

    public void setLaunch_name(String launch_name) {
        this.launch_name = launch_name;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public boolean notValid() {
        // launch_id is the only type field required. For example, a car with every size set but
        // height null is reported invalid, while its names may be null and it still passes.
        return launch_id == null || capacity == null || volume == null || length == null
                || width == null || height == null;
    }
}
