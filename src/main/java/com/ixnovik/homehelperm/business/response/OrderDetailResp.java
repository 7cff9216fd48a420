/*
 * Extends DataResp with OrderDetailBean as the typed data and adds a second, separate object,
 * AfterBean, holding refund, after-sale and complaint values in the same response. AfterBean is a
 * static nested class that implements Serializable, so it can be created and serialized on its
 * own. The outer response classes shown here do not implement Serializable.
 */
package com.ixnovik.homehelperm.business.response;

import com.ixnovik.homehelperm.business.bean.OrderDetailBean;

import java.io.Serializable;

public class OrderDetailResp extends DataResp<OrderDetailBean> {
    /**
     * Package-private and null until set, so callers must check it before reading any AfterBean
     * field.
     */
    AfterBean after;

    public AfterBean getAfter() {
        return after;
    }

    public void setAfter(AfterBean after) {
        this.after = after;
    }

    /**
     * refund_agree is the only int and reads 0 when never set; every other field is a String that
     * reads null when never set.
     */
    public static class AfterBean implements Serializable{
        private int refund_agree;
        private String after_completion_time;
        private String actual_amount;
        private String refund_msg;
        private String refund_type;
        private String refund_time;
        private String after_msg;
        private String img_src;
        private String video_src;
        private String complaint_msg;
        private String complaint_time;
        private String complaint_src;
        private String complaint_type;

        public int getRefund_agree() {
            return refund_agree;
        }

        public void setRefund_agree(int refund_agree) {
            this.refund_agree = refund_agree;
        }

        /**
         * The accessor pair for video_src is named VideoUrl, unlike the other accessors, which
         * copy their field names, so code looking for getVideo_src will not find it.
         */
        public String getVideoUrl() {
            return video_src;
        }

        public void setVideoUrl(String video_src) {
            this.video_src = video_src;
        }

        public String getAfter_completion_time() {
            return after_completion_time;
        }

        public void setAfter_completion_time(String after_completion_time) {
            this.after_completion_time = after_completion_time;
        }

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getRefund_msg() {
            return refund_msg;
        }

        public void setRefund_msg(String refund_msg) {
            this.refund_msg = refund_msg;
        }

        public String getRefund_type() {
            return refund_type;
        }

        public void setRefund_type(String refund_type) {
            this.refund_type = refund_type;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }

        public String getAfter_msg() {
            return after_msg;
        }

        public void setAfter_msg(String after_msg) {
            this.after_msg = after_msg;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getComplaint_msg() {
            return complaint_msg;
        }

        public void setComplaint_msg(String complaint_msg) {
            this.complaint_msg = complaint_msg;
        }

        public String getComplaint_time() {
            return complaint_time;
        }

        public void setComplaint_time(String complaint_time) {
            this.complaint_time = complaint_time;
        }

        public String getComplaint_src() {
            return complaint_src;
        }

        public void setComplaint_src(String complaint_src) {
            this.complaint_src = complaint_src;
        }

        public String getComplaint_type() {
            return complaint_type;
        }

        public void setComplaint_type(String complaint_type) {
            this.complaint_type = complaint_type;
        }
    }
}
