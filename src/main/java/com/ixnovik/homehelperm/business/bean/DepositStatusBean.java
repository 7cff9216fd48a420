/*
 * Stores a guid, a numeric money amount and a state string with its _name, and getStatus reduces
 * the state text to 0, 1 or 2.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 保证金状态
 * </pre>
 */

public class DepositStatusBean {
    private String guid;
    private double money;
    private String state;
    private String state_name;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    /**
     * Exact matches only: "NoDeposit" and any unlisted text both give 0, "TakeDeposit" gives 1,
     * "Deposit" gives 2; a null state throws NullPointerException from the String switch.
     */
    public int getStatus() {
        int status = 0; // 0 : none // 1: 已提交; 2： 已交纳
        switch (state){
            case "NoDeposit":
                status = 0;
                break;
            case "Deposit":
                status = 2;
                break;
            case "TakeDeposit":
                status = 1;
                break;
        }
        return status;
    }

}
