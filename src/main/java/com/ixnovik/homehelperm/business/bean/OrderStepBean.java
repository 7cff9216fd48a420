package com.ixnovik.homehelperm.business.bean;

import java.util.List;

/**
 * The steps row of the order detail: the order's type, name and status, and its time records.
 */
public class OrderStepBean {

    /**
     * The current step, 0 to 4. Fixed at construction, with no setter.
     */
    private int type;
    private String name;
    private int status;
    /**
     * May be null. The steps row then shows no records.
     */
    private List<OrderTimeBean> times;

    public OrderStepBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<OrderTimeBean> getTimes() {
        return times;
    }

    public void setTimes(List<OrderTimeBean> times) {
        this.times = times;
    }
}
