/*
 * Response model for the refund step list. DataResp carries the list of
 * RefundStepFragment.RefundStepBean items, and refund adds a summary of the refund itself.
 */
package com.ixnovik.homehelperm.business.response;

import com.ixnovik.homehelperm.business.fragment.RefundStepFragment;

import java.util.List;

/**
 * 退款步骤
 */
public class RefundStepResp extends DataResp<List<RefundStepFragment.RefundStepBean>> {
    /**
     * Refund summary; null until setRefund is called.
     */
    RefundResp refund;

    public RefundResp getRefund() {
        return refund;
    }

    public void setRefund(RefundResp refund) {
        this.refund = refund;
    }

    public static class RefundResp {
        /**
         * 退款金额
         */
        private String actual_amount;
        private String msg;
        /**
         * Plain int rather than a boolean; this class does not interpret its values.
         */
        private int is_intervention;

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getIs_intervention() {
            return is_intervention;
        }

        public void setIs_intervention(int is_intervention) {
            this.is_intervention = is_intervention;
        }
    }
}
