/*
 * Holds one order's detail as plain serializable fields and turns the raw numeric o_status into
 * two derived display codes. getType maps o_status 3 through 7 onto 0 through 4. getStatus maps
 * o_status, together with aftersale, onto the codes listed on that method. Both write their result
 * back into their own field and return the last stored value for any status they do not map.
 * isRefund, isAfter and isComplained answer from the int counters refund, aftersale and complaint
 * rather than from boolean fields, so o_status and those counters must be filled before these
 * methods are read.
 */
package com.ixnovik.homehelperm.business.bean;

import com.ixnovik.homehelperm.business.response.OrderDetailResp;

import java.io.Serializable;

/**
 * Java serialization of an instance needs afterBean and the Object-typed fields to hold
 * serializable values at runtime, because their declared types do not require it.
 */
public class OrderDetailBean implements Serializable {
    /**
     * Written only by setAfter; isAfter does not read this field and answers from aftersale
     * instead.
     */
    boolean after;
    /**
     * Counter behind isComplained, which is true for any value above zero, so 0 and negative
     * values both read as not complained.
     */
    private int complaint;
    private OrderDetailResp.AfterBean afterBean;
    boolean hang;
    /**
     * Written only by setRefund(boolean); the isRefund() method reads the int refund field, not
     * this boolean.
     */
    boolean isRefund;
    /**
     * Drives two results: isAfter is true for any value above zero, while getStatus yields 4 only
     * when this is exactly 1 and o_status is 7.
     */
    int aftersale;
    private String w_id;
    private String pc_location;
    private String o_id;
    private String o_order_id;
    /**
     * Raw order state that getType and getStatus derive their codes from, so it must be set before
     * either is called.
     */
    private int o_status;
    private String o_time;
    private String o_amount;
    private String o_actual_amount;
    private String o_project_three_name;
    private String o_personal_id;
    private boolean is_evaluate;
    /**
     * Declared as Object, so callers must check the runtime type before using it as a string or
     * number.
     */
    private Object o_business_id;
    private int refund;
    private String o_project_four_name;
    private String pc_address;
    /**
     * Longitude and latitude default to 0.0 when never set, which reads the same as a real zero
     * coordinate.
     */
    private double pc_lon;
    private double pc_lat;
    private String pc_phone;
    private String o_start_time;
    private String o_end_time;
    private String o_describe;
    private String op_promise_two_name;
    private String o_pause_msg;
    private String op_other_msg;
    private String o_worker_id;
    private Object oe_lable;
    private String oe_content;
    private float oe_problem;
    private float oe_timely;
    private float oe_attitude;
    private String oe_img_url;
    private String pause_time;
    /**
     * Cache written by getType; it keeps the constructor or setType value until getType sees an
     * o_status in 3..7, which then overwrites it.
     */
    int type;

    public String getPause_time() {
        return pause_time;
    }

    public OrderDetailResp.AfterBean getAfterBean() {
        return afterBean;
    }

    public void setAfterBean(OrderDetailResp.AfterBean afterBean) {
        this.afterBean = afterBean;
    }

    public void setPause_time(String pause_time) {
        this.pause_time = pause_time;
    }

    public String getO_pause_msg() {
        return o_pause_msg;
    }

    public void setO_pause_msg(String o_pause_msg) {
        this.o_pause_msg = o_pause_msg;
    }

    private int ow_estimate;

    public int getOw_estimate() {
        return ow_estimate;
    }

    public void setOw_estimate(int ow_estimate) {
        this.ow_estimate = ow_estimate;
    }

    /**
     * Seeds type, which getType returns unchanged only while o_status is outside 3..7.
     */
    public OrderDetailBean(int type) {
        this.type = type;
    }

    /**
     * Leaves type at 0, the same code getType gives for o_status 3, so a default instance and
     * status 3 cannot be told apart by getType alone.
     */
    public OrderDetailBean() {
    }


    /**
     * Example: o_status 5 gives 2. o_status 9 matches no case, so the method returns whatever type
     * already held, such as 1 after new OrderDetailBean(1), or 0 after the no-arg constructor.
     */
    public int getType() {
        switch (o_status) {
            case 3:
                type = 0;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
            // Leaves type untouched so the seeded or previously mapped value survives.
            default:
                break;
        }
        return type;
    }

    /**
     * The stored value is replaced on the next getType call whenever o_status is between 3 and 7.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isComplained() {
        return complaint > 0;
    }

    public int getAftersale() {
        return aftersale;
    }

    public void setAftersale(int aftersale) {
        this.aftersale = aftersale;
    }

    public boolean isHang() {
        return hang;
    }

    public void setHang(boolean hang) {
        this.hang = hang;
    }

    public boolean isRefund() {
        return refund > 0;
    }

    /**
     * Changes only the boolean field; to change what isRefund() returns, set the int through
     * setRefund(int).
     */
    public void setRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * True for any aftersale above zero, which is wider than getStatus, where only aftersale
     * exactly 1 counts.
     */
    public boolean isAfter() {
        return aftersale > 0;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

    int refundStep;//退款申请步骤
    int afterStep;

    public int getAfterStep() {
        return afterStep;
    }

    public void setAfterStep(int afterStep) {
        this.afterStep = afterStep;
    }

    public int getRefundStep() {
        return refundStep;
    }

    public void setRefundStep(int refundStep) {
        this.refundStep = refundStep;
    }

    /**
     * Cache written by getStatus and returned unchanged for o_status values it does not map.
     */
    int status;

    /**
     * The stored value is replaced by getStatus for every o_status up to 7 and for 8, 9, 10, 12
     * and 13.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 0正常 1审核成功 2审核失败 3挂起 4投诉 5退款
     */
    public int getStatus() {
        // Every status up to 7, including 0 and negative values, ends here. Only 7 with aftersale
        // exactly 1 gives 4, so 7 with aftersale 2 gives 0 even though isAfter is true.
        if (o_status <= 7) {
            if (o_status == 7 && aftersale == 1) status = 4;
            else status = 0;
            return status;
        }

        // 8 and 10 share code 3, 9 gives 5, 12 gives 2 and 13 gives 1.
        switch (o_status) {
            case 8:
            case 10:
                status = 3;
                break;
            case 9:
                status = 5;
                break;
            case 12:
                status = 2;
                break;
            case 13:
                status = 1;
                break;
            // 11 and any value above 13 return the previously cached status, which is 0 unless
            // setStatus or an earlier call changed it.
            default:
                break;
        }
        return status;
    }

    /**
     * Reads the same is_evaluate field as isIsIs_evaluate-style accessor isIs_evaluate, and
     * setComment and setIs_evaluate both write it, so either pair can be used.
     */
    public boolean isComment() {
        return is_evaluate;
    }

    public void setComment(boolean is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public String getOe_img_url() {
        return oe_img_url;
    }

    public void setOe_img_url(String oe_img_url) {
        this.oe_img_url = oe_img_url;
    }

    public String getW_id() {
        return w_id;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_order_id() {
        return o_order_id;
    }

    public void setO_order_id(String o_order_id) {
        this.o_order_id = o_order_id;
    }

    public int getO_status() {
        return o_status;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getO_amount() {
        return o_amount;
    }

    public void setO_amount(String o_amount) {
        this.o_amount = o_amount;
    }

    public String getO_actual_amount() {
        return o_actual_amount;
    }

    public void setO_actual_amount(String o_actual_amount) {
        this.o_actual_amount = o_actual_amount;
    }

    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getO_personal_id() {
        return o_personal_id;
    }

    public void setO_personal_id(String o_personal_id) {
        this.o_personal_id = o_personal_id;
    }

    public boolean isIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(boolean is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public Object getO_business_id() {
        return o_business_id;
    }

    public void setO_business_id(Object o_business_id) {
        this.o_business_id = o_business_id;
    }

    public int getComplaint() {
        return complaint;
    }

    public void setComplaint(int complaint) {
        this.complaint = complaint;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public String getO_project_four_name() {
        return o_project_four_name;
    }

    public void setO_project_four_name(String o_project_four_name) {
        this.o_project_four_name = o_project_four_name;
    }

    public String getPc_address() {
        return pc_address;
    }

    public void setPc_address(String pc_address) {
        this.pc_address = pc_address;
    }

    public double getPc_lon() {
        return pc_lon;
    }

    public void setPc_lon(double pc_lon) {
        this.pc_lon = pc_lon;
    }

    public double getPc_lat() {
        return pc_lat;
    }

    public void setPc_lat(double pc_lat) {
        this.pc_lat = pc_lat;
    }

    public String getPc_phone() {
        return pc_phone;
    }

    public void setPc_phone(String pc_phone) {
        this.pc_phone = pc_phone;
    }

    public String getO_start_time() {
        return o_start_time;
    }

    public void setO_start_time(String o_start_time) {
        this.o_start_time = o_start_time;
    }

    public String getO_end_time() {
        return o_end_time;
    }

    public void setO_end_time(String o_end_time) {
        this.o_end_time = o_end_time;
    }

    public String getO_describe() {
        return o_describe;
    }

    public void setO_describe(String o_describe) {
        this.o_describe = o_describe;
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

    public String getO_worker_id() {
        return o_worker_id;
    }

    public void setO_worker_id(String o_worker_id) {
        this.o_worker_id = o_worker_id;
    }

    public Object getOe_lable() {
        return oe_lable;
    }

    public void setOe_lable(Object oe_lable) {
        this.oe_lable = oe_lable;
    }

    public void setOe_content(String oe_content) {
        this.oe_content = oe_content;
    }

    public String getOe_content() {
        return oe_content;
    }

    public float getOe_problem() {
        return oe_problem;
    }

    public void setOe_problem(float oe_problem) {
        this.oe_problem = oe_problem;
    }

    public float getOe_timely() {
        return oe_timely;
    }

    public void setOe_timely(float oe_timely) {
        this.oe_timely = oe_timely;
    }

    public float getOe_attitude() {
        return oe_attitude;
    }

    public void setOe_attitude(float oe_attitude) {
        this.oe_attitude = oe_attitude;
    }

    /**
     * 是否退过款  true已退款，false未退款
     */
    private boolean is_refund;
    /**
     * 是否是代支付订单
     */
    private boolean is_pay;
    private boolean is_pause;
    private String pc_name;

    public boolean isIs_refund() {
        return is_refund;
    }

    public void setIs_refund(boolean is_refund) {
        this.is_refund = is_refund;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public void setIs_pay(boolean is_pay) {
        this.is_pay = is_pay;
    }

    public boolean isIs_pause() {
        return is_pause;
    }

    public void setIs_pause(boolean is_pause) {
        this.is_pause = is_pause;
    }

    public String getPc_name() {
        return pc_name;
    }

    public void setPc_name(String pc_name) {
        this.pc_name = pc_name;
    }

    /**
     * 服务开始时间
     */
    private String ow_service_start_time;
    /**
     * 服务结束时间
     */
    private String ow_service_end_time;

    public String getOw_service_start_time() {
        return ow_service_start_time;
    }

    public void setOw_service_start_time(String ow_service_start_time) {
        this.ow_service_start_time = ow_service_start_time;
    }

    public String getOw_service_end_time() {
        return ow_service_end_time;
    }

    public void setOw_service_end_time(String ow_service_end_time) {
        this.ow_service_end_time = ow_service_end_time;
    }

    public boolean isNormal() {//是否正常流程
        return true;
    }
}
