/*
 * Carries values tied to one order id, alongside the inherited code and msg: an amount, a service
 * fee, a real income, two project names, a time, a bond flag and a service rate, each with a plain
 * getter and setter.
 */
package com.ixnovik.homehelperm.business.response;

public class IncomeResp extends CodeResp {
    /**
     * Field names are snake_case, and the accessors copy them as they stand, for example
     * getO_order_id.
     */
    private String o_order_id;
    private String o_amount;
    private String service_fee;
    private String real_income;
    private String o_project_three_name;
    private String o_project_four_name;
    private String o_time;
    /**
     * The boolean getter is named isIs_bond, keeping the is_ prefix of the field.
     */
    private boolean is_bond;

    /**
     * Only the rate is numeric; the amount, fee and income are held as strings, so any arithmetic
     * on them needs parsing first.
     */
    private double service_rate;

    public String getO_order_id() {
        return o_order_id;
    }

    public void setO_order_id(String o_order_id) {
        this.o_order_id = o_order_id;
    }

    public String getO_amount() {
        return o_amount;
    }

    public void setO_amount(String o_amount) {
        this.o_amount = o_amount;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getReal_income() {
        return real_income;
    }

    public void setReal_income(String real_income) {
        this.real_income = real_income;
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

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public boolean isIs_bond() {
        return is_bond;
    }

    public void setIs_bond(boolean is_bond) {
        this.is_bond = is_bond;
    }

    public double getService_rate() {
        return service_rate;
    }

    public void setService_rate(double service_rate) {
        this.service_rate = service_rate;
    }
}
