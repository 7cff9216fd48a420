/*
 * Pages withdrawal records through ConfigApi, turning each page number into a getWithdrawRecord
 * request and handing the response's data list to the paging base.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

/**
 * Pages the withdrawal records; each page maps straight to the list in the response data.
 */
public class WithdrawRecordVM extends PageStatusViewModel1<WithdrawRecordVM.WithdrawBean, DataResp<List<WithdrawRecordVM.WithdrawBean>>> {
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);

    @Override
    protected Call<DataResp<List<WithdrawBean>>> createNetCall(int page) {
        return configApi.getWithdrawRecord(PostParam.getParamData(PostParam.getPageJson(page)));
    }

    @Override
    protected List<WithdrawBean> adapt(DataResp<List<WithdrawBean>> resp) {
        // Returns the data list as it is; a null list is passed on unchanged.
        return resp.getData();
    }

    /**
     * One withdrawal. Field names match the server's JSON keys.
     */
    public static class WithdrawBean {
        /**
         * Every field, money and time included, is a String holding the server's text as received;
         * the class has getters only, so items cannot be changed once parsed.
         */
        private String real_name;
        private String alipay;
        private String phone;
        private String time;
        private String state_name;
        private String money;

        public String getReal_name() {
            return real_name;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public String getState_name() {
            return state_name;
        }

        public String getMoney() {
            return money;
        }
    }
}
