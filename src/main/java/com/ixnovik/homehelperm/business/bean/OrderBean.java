/*
 * Carries one order's fields as set through its setters and derives two codes from o_status.
 * getType maps o_status 3 to 7 onto 0 to 4, and getStatus folds o_status plus aftersale into the
 * codes 0, 1, 2, 3, 4, 5 or 7; both write the result back into type or status, so a value given
 * through the constructor or a setter survives only when o_status falls outside the mapped values.
 * isRefund and isAfter test whether the refund and aftersale counters are positive. Every field is
 * a primitive or a String, so Java serialization covers the whole object.
 */
package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;

public class OrderBean implements Serializable{

    /**
     * These seven ints and four booleans have no access modifier, so classes in this package can
     * read or write them directly, bypassing the derivations in getType and getStatus.
     */
    int type;//分类
    int buttonIndex;
    int status;//状态 0-1-2-3-4-5-7
    /**
     * refund is an int rather than a flag; isRefund treats any value above 0 as true, and
     * setRefund is the only setter that writes it.
     */
    int refund;//退款相关
    int refundStep;//退款步骤
    /**
     * aftersale is read in two ways: isAfter is true for any positive value, but getStatus reports
     * code 4 only when it equals exactly 1 and o_status is 7.
     */
    int aftersale;//售后相关
    int afterStep;//售后步骤
    boolean hasComplained;//是否投诉
    boolean hang;//是否挂起
    boolean comment;//是否对普通大师评价
    boolean after;//是否售后

    private String id;


    private String complaint_time;//投诉时间
    private String refund_time;//退款时间
    private String pause_time;//挂起时间
    private String aftersale_time;
    /**
     * The amount is kept as text, so it is returned exactly as stored and any arithmetic needs
     * parsing by the caller.
     */
    private String o_amount;//订单总金额


    private String hire_time;//雇佣时间
    private String pc_location;//工作地址

    private String sign_time;//进场时间
    private String appoint_time;//预约时间
    private String promise_completion_time;//承诺完工时间
    private String o_completion_time;//客户反馈完成时间
    private String ow_service_start_time;//服务开始时间
    private String ow_service_end_time;//服务结束时间
    private String o_close_time;//关闭时间

    private String w_id;//工单id
    private String o_id;//订单id
    private String o_order_id;//订单编号
    /**
     * o_status is the single input for getType and getStatus; it defaults to 0, which getStatus
     * maps to code 0 and getType leaves unmapped.
     */
    private int o_status;//订单状态
    private boolean is_refund;//是否申请退款
    private boolean is_pay;//是否付款
    private boolean is_pause;//是否是挂起
    private String o_time;//下单时间
    private String o_start_time;//服务开始时间
    private String o_end_time;//服务结束时间
    private String pc_address;//工单服务地址
    private String pc_name;
    private String pc_phone;//服务电话
    private String o_project_three_name;//服务名
    private String o_personal_id;//师傅id
    private int ow_estimate;//工单评估

    public String getPromise_completion_time() {
        return promise_completion_time;
    }

    public void setPromise_completion_time(String promise_completion_time) {
        this.promise_completion_time = promise_completion_time;
    }

    public String getO_close_time() {
        return o_close_time;
    }

    public void setO_close_time(String o_close_time) {
        this.o_close_time = o_close_time;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public String getComplaint_time() {
        return complaint_time;
    }

    public void setComplaint_time(String complaint_time) {
        this.complaint_time = complaint_time;
    }

    public String getAftersale_time() {
        return aftersale_time;
    }

    public void setAftersale_time(String aftersale_time) {
        this.aftersale_time = aftersale_time;
    }

    public String getPause_time() {
        return pause_time;
    }

    public void setPause_time(String pause_time) {
        this.pause_time = pause_time;
    }

    public String getO_completion_time() {
        return o_completion_time;
    }

    public void setO_completion_time(String o_completion_time) {
        this.o_completion_time = o_completion_time;
    }

    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHang() {
        return hang;
    }

    public void setHang(boolean hang) {
        this.hang = hang;
    }

    /**
     * The getter is named isComplained while the setter is setHasComplained, so JavaBeans
     * introspection sees two properties, complained (read-only) and hasComplained (write-only).
     */
    public boolean isComplained() {
        return hasComplained;
    }

    public void setHasComplained(boolean hasComplained) {
        this.hasComplained = hasComplained;
    }

    public int getAftersale() {
        return aftersale;
    }

    public void setAftersale(int aftersale) {
        this.aftersale = aftersale;
    }

    public String getO_amount() {
        return o_amount;
    }

    public void setO_amount(String o_amount) {
        this.o_amount = o_amount;
    }

    public String getHire_time() {
        return hire_time;
    }

    public void setHire_time(String hire_time) {
        this.hire_time = hire_time;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }


    /**
     * Package-private like the other unmodified fields, and a long, unlike the String time fields
     * above.
     */
    long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * True for any refund above 0, so 1 and 2 both give true while 0 or a negative value gives
     * false.
     */
    public boolean isRefund() {
        return refund > 0;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public boolean isAfter() {
        return aftersale > 0;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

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
     * Leaves every field at its default, so o_status starts at 0 and getStatus returns 0.
     */
    public OrderBean() {
    }

    /**
     * Recomputes type on each call: o_status 3 to 7 become o_status minus 3, so 5 gives 2, and the
     * result is stored back into type. Any other o_status, such as 9, leaves type unchanged and
     * returns whatever the constructor or setType last put there, or 0.
     */
    public int getType() {        // 0-起单 1-生产 2-归档 3-回访 4-保修

        switch (o_status){
            case 3: type =  0;break;
            case 4: type =  1;break;
            case 5: type =  2;break;
            case 6: type =  3;break;
            case 7: type =  4;break;
        }

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Presets type, but getType overrides it once o_status is between 3 and 7; a new OrderBean(2)
     * still returns 2 because o_status starts at 0.
     */
    public OrderBean(int type) {
        this.type = type;
    }


    /**
     * The stored value is replaced by getStatus whenever o_status is 7 or lower or one of 8, 9,
     * 10, 12, 13 or 20, so setStatus(5) is returned only for other codes such as 11.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Checks ranges in order: anything up to 7, including 0 and negative numbers, is handled
     * first, so code 4 comes only from o_status 7 with aftersale 1. For example o_status 7 with
     * aftersale 2 yields 0.
     */
    public int getStatus() {


        //0 - 服务中  1-咨询  2-取消 3-退款  4-售后  5-挂起  7-预约

        if (o_status<=7){
            if(o_status==7&&aftersale==1){//售后  4,改变分类用
                status = 4;
            }else { // 普通 0，改变分类用
                status =  0;
            }
        }
        else if (o_status==8||o_status==10){//退款  3,改变分类用
            status =  3;
        }else if (o_status==9){//挂起  5,改变分类用
            status =  5;
        }else if (o_status==12){ //取消  2,改变分类用
            status =  2;
        }else if (o_status==13) {//咨询  1,改变分类用
            status =  1;
        }else if (o_status==20) {//预约  7,改变分类用
            status =  7;
        }

        // The derived value is written into status before returning, so later direct reads of the
        // field from this package see it too.
        return status;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public String getW_id() {
        return w_id;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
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

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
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

    public String getPc_address() {
        return pc_address;
    }

    public void setPc_address(String pc_address) {
        this.pc_address = pc_address;
    }

    public String getPc_phone() {
        return pc_phone;
    }

    public void setPc_phone(String pc_phone) {
        this.pc_phone = pc_phone;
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

    public String getPc_name() {
        return pc_name;
    }

    public void setPc_name(String pc_name) {
        this.pc_name = pc_name;
    }

    public int getOw_estimate() {
        return ow_estimate;
    }

    public void setOw_estimate(int ow_estimate) {
        this.ow_estimate = ow_estimate;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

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
}
