/*
 * Maps the workbench reply. Because the figures sit at the top level, the class extends CodeResp,
 * so one object carries code, msg and the three figure groups. Each group is a nested bean of
 * strings, and after is a plain string beside them.
 */
package com.ixnovik.homehelperm.business.bean;

import com.ixnovik.homehelperm.business.response.CodeResp;

/**
 * Workbench figures of Trade/GetWorkbenchInfo. They sit beside code and msg at the top level of
 * the reply, not inside data.
 */
public class BusinessData extends CodeResp {

    private GrossBean gross;
    private OrdercountBean ordercount;
    private BudgetBean budget;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String after;

    public GrossBean getGross() {
        return gross;
    }

    public void setGross(GrossBean gross) {
        this.gross = gross;
    }

    public OrdercountBean getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(OrdercountBean ordercount) {
        this.ordercount = ordercount;
    }

    public BudgetBean getBudget() {
        return budget;
    }

    public void setBudget(BudgetBean budget) {
        this.budget = budget;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    /**
     * 收益：总收益、今日、昨日、上一月
     */
    public static class GrossBean {

        /**
         * The figures are strings, so they display as sent, with no number formatting or
         * arithmetic here.
         */
        private String total;
        private String today;
        private String yesterday;
        private String lastmonth;

        public String getTotal() {
            return total;
        }

        public String getToday() {
            return today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public String getLastmonth() {
            return lastmonth;
        }
    }

    /**
     * 订单次数：7日推送、累计报价、累计被接单
     */
    public static class OrdercountBean {

        /**
         * Counts are strings as well, so a missing count is null, not 0.
         */
        private String pushorder;
        private String offer;
        private String hire;

        public String getPushorder() {
            return pushorder;
        }

        public String getOffer() {
            return offer;
        }

        public String getHire() {
            return hire;
        }
    }

    /**
     * 收支：老板支付、支付平台、奖励罚款
     */
    public static class BudgetBean {

        private String income;
        private String expenditure;
        private String reward;

        public String getIncome() {
            return income;
        }

        public String getExpenditure() {
            return expenditure;
        }

        public String getReward() {
            return reward;
        }
    }
}
