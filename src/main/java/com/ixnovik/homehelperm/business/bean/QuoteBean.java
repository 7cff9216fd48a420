/*
 * Plain holder of one quote's values: identifiers, two project names, a location, an amount, a
 * time and the order state as an int. It has a getter and setter for each field and no logic.
 * Unlike OrderDetailBean, it offers no mapping of o_status to display codes, so callers read the
 * raw value.
 */
package com.ixnovik.homehelperm.business.bean;

public class QuoteBean {
    private String o_id;
    private String o_project_three_name;
    private String o_project_four_name;
    /**
     * Numeric here, while OrderDetailBean keeps its amounts as strings, so moving values between
     * the two needs a conversion; it defaults to 0.0 when never set.
     */
    private double ow_amount;
    private String ow_time;
    private String o_order_id;
    /**
     * Typed String here but Object in OrderDetailBean, so copying between them needs a conversion.
     */
    private String o_business_id;
    private String pc_location;
    private String o_worker_id;
    /**
     * Defaults to 0 when never set, so an unset state reads the same as a state of 0.
     */
    private int o_status;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getO_project_four_name() {
        return o_project_four_name;
    }

    public void setO_project_four_name(String o_project_four_name) {
        this.o_project_four_name = o_project_four_name;
    }

    public double getOw_amount() {
        return ow_amount;
    }

    public void setOw_amount(double ow_amount) {
        this.ow_amount = ow_amount;
    }

    public String getOw_time() {
        return ow_time;
    }

    public void setOw_time(String ow_time) {
        this.ow_time = ow_time;
    }

    public String getO_order_id() {
        return o_order_id;
    }

    public void setO_order_id(String o_order_id) {
        this.o_order_id = o_order_id;
    }

    public String getO_business_id() {
        return o_business_id;
    }

    public void setO_business_id(String o_business_id) {
        this.o_business_id = o_business_id;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public String getO_worker_id() {
        return o_worker_id;
    }

    public void setO_worker_id(String o_worker_id) {
        this.o_worker_id = o_worker_id;
    }

    public int getO_status() {
        return o_status;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }
}
