/*
 * Carries an order id, a needed amount and a total amount, all as strings, alongside the inherited
 * code and msg, with a plain getter and setter for each.
 */
package com.ixnovik.homehelperm.business.response;

public class PayValueResp extends CodeResp {
    private String o_id;
    private String need_amount;
    private String total_amount;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getNeed_amount() {
        return need_amount;
    }

    public void setNeed_amount(String need_amount) {
        this.need_amount = need_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
