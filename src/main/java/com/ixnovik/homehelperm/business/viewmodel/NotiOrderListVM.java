/*
 * Loads pages of order notifications and lets the user mark one order notification as handled.
 * Each page request is built from the current type and page number through PostParam and sent with
 * the NotificationApi instance held in a field. The reply's data list becomes that page's items,
 * and PageStatusViewModel1.isSuccess treats a null list as no more data. setType should be called
 * before loading, because both the page request and updateOrder read type. After an update reply
 * arrives, an event keyed by NotificationHomeFragment's simple name is posted so that screen can
 * reload.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelperm.business.net.NotificationApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotiOrderListVM extends PageStatusViewModel1<NotiOrderListVM.NotiOrderBean, DataResp<List<NotiOrderListVM.NotiOrderBean>>> {
    /**
     * Stays 0 until setType runs; it is read on every page request and by updateOrder.
     */
    int type;
    /**
     * Fetched once per instance from the RetrofitManager singleton and shared by paging and
     * updateOrder.
     */
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call<DataResp<List<NotiOrderBean>>> createNetCall(int page) {
        // The page number comes from the paging base, so every page is requested with the same
        // type and only page changes.
        return notificationApi.getNoticeOrder(PostParam.getParamData(PostParam.getOrderNoti(type,page)));
    }

    @Override
    protected List<NotiOrderBean> adapt(DataResp<List<NotiOrderBean>> resp) {
        // A missing body gives null instead of throwing in getData; PageStatusViewModel1.isSuccess
        // treats a null result as no more data.
        if (resp == null) {
            return null;
        }
        return resp.getData();
    }

    public void updateOrder(String id) {
        // The second value flips with type: type 1 sends 2, while any other type, including the
        // default 0, sends 1.
        notificationApi.updateOrder(PostParam.getParamData(PostParam.getUpdateOrder(id,type==1?2:1)))
                .enqueue(new Callback<CodeResp>() {
                    @Override
                    public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                        // Runs for every HTTP reply, whatever its code, and asks the notification
                        // home screen to refresh; the 0 is passed as it stands.
                        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 0));
                    }

                    @Override
                    public void onFailure(Call<CodeResp> call, Throwable t) {

                    }
                });
    }

    /**
     * Holder for one entry of the getNoticeOrder list, made of private fields that each have a
     * getter and setter, with no other logic.
     */
    public static class NotiOrderBean {



        private String on_photo;
        private String on_read_time;
        private String on_time;

        public String getOn_photo() {
            return on_photo;
        }

        public void setOn_photo(String on_photo) {
            this.on_photo = on_photo;
        }

        public String getOn_read_time() {
            return on_read_time;
        }

        public void setOn_read_time(String on_read_time) {
            this.on_read_time = on_read_time;
        }

        public String getOn_time() {
            return on_time;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }

        private String on_id;
        private String on_user_id;
        private String on_o_id;
        private String on_order_id;
        private String on_order_time;
        private String on_name;
        private String on_address;
        private String on_msg;
        /**
         * on_amount, on_order_type and on_user_type are ints and is_read is a boolean, so values
         * that are never set read as 0 or false rather than null.
         */
        private int on_amount;

        private int  on_order_type;
        private String on_title;
        private String on_content;
        private int on_user_type;
        private boolean is_read;

        public String getOn_id() {
            return on_id;
        }

        public void setOn_id(String on_id) {
            this.on_id = on_id;
        }

        public String getOn_user_id() {
            return on_user_id;
        }

        public void setOn_user_id(String on_user_id) {
            this.on_user_id = on_user_id;
        }

        public String getOn_o_id() {
            return on_o_id;
        }

        public void setOn_o_id(String on_o_id) {
            this.on_o_id = on_o_id;
        }

        public String getOn_order_id() {
            return on_order_id;
        }

        public void setOn_order_id(String on_order_id) {
            this.on_order_id = on_order_id;
        }

        public int getOn_user_type() {
            return on_user_type;
        }

        public void setOn_user_type(int on_user_type) {
            this.on_user_type = on_user_type;
        }

        public int getOn_order_type() {
            return on_order_type;
        }

        public void setOn_order_type(int on_order_type) {
            this.on_order_type = on_order_type;
        }

        public String getOn_title() {
            return on_title;
        }

        public void setOn_title(String on_title) {
            this.on_title = on_title;
        }

        public String getOn_content() {
            return on_content;
        }

        public void setOn_content(String on_content) {
            this.on_content = on_content;
        }

        public boolean isIs_read() {
            return is_read;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public String getOn_order_time() {
            return on_order_time;
        }

        public void setOn_order_time(String on_order_time) {
            this.on_order_time = on_order_time;
        }

        public int getOn_amount() {
            return on_amount;
        }

        public void setOn_amount(int on_amount) {
            this.on_amount = on_amount;
        }

        public String getOn_name() {
            return on_name;
        }

        public void setOn_name(String on_name) {
            this.on_name = on_name;
        }

        public String getOn_address() {
            return on_address;
        }

        public void setOn_address(String on_address) {
            this.on_address = on_address;
        }

        public String getOn_msg() {
            return on_msg;
        }

        public void setOn_msg(String on_msg) {
            this.on_msg = on_msg;
        }

    }
}
