/*
 * Holds one record's money, operation, launch and time values as plain strings, each with a getter
 * and setter and no validation or conversion.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 保证金记录
 * </pre>
 */

public class DepositRecordBean {
    /**
     * money is kept as text rather than a number, so any sum or comparison needs parsing by the
     * caller, and a blank or malformed value is stored unchanged.
     */
    private String money;
    private String operation;
    private String operation_name;
    private String launch;
    private String launch_name;
    private String time;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation_name() {
        return operation_name;
    }

    public void setOperation_name(String operation_name) {
        this.operation_name = operation_name;
    }

    public String getLaunch() {
        return launch;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
