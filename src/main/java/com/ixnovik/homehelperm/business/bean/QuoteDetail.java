/*
 * Extends TaskDetailBean with quote values: an amount and a time as strings, three ids, two text
 * fields, an int estimate and the order state. The inherited task fields and media accessors,
 * including the getImgs split of o_img_src, come from the parent unchanged. The fields declared
 * here only have plain getters and setters.
 */
package com.ixnovik.homehelperm.business.bean;

public class QuoteDetail extends TaskDetailBean {

    /**
     * A String here, unlike the double ow_amount in QuoteBean, so any arithmetic needs parsing
     * first.
     */
    private String o_amount;
    private String ow_time;
    private String o_order_id;
    private String o_business_id;
    private String o_worker_id;
    private String op_promise_two_name;
    private String op_other_msg;
    /**
     * Defaults to 0 when never set, so an unset state reads the same as a state of 0.
     */
    private int o_status;

    public int getO_status() {
        return o_status;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    /**
     * Declared between the accessors but handled like the other fields; it defaults to 0 until
     * setOw_estimate is called.
     */
    private int ow_estimate;

    public String getO_amount() {
        return o_amount;
    }

    public void setO_amount(String o_amount) {
        this.o_amount = o_amount;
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

    public String getO_worker_id() {
        return o_worker_id;
    }

    public void setO_worker_id(String o_worker_id) {
        this.o_worker_id = o_worker_id;
    }

    public String getOp_promise_two_name() {
        return op_promise_two_name;
    }

    public void setOp_promise_two_name(String op_promise_two_name) {
        this.op_promise_two_name = op_promise_two_name;
    }

    public String getOp_other_msg() {
        return op_other_msg;
    }

    public void setOp_other_msg(String op_other_msg) {
        this.op_other_msg = op_other_msg;
    }

    public int getOw_estimate() {
        return ow_estimate;
    }

    public void setOw_estimate(int ow_estimate) {
        this.ow_estimate = ow_estimate;
    }
}
