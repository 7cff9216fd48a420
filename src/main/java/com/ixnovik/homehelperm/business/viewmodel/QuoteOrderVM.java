/*
 * Loads the promise options for the current user and submits a quote for an order. createNetCall
 * supplies the base's request and sends only the user-id parameters through ConfigApi. quote packs
 * the order id, price, man-hours, chosen promise ids and names and an extra message into one
 * PostParam request on OrderApi and returns LiveData for the caller to observe.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.PromiseAdd;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;

public class QuoteOrderVM extends BaseStatusViewModel<DataResp<List<PromiseAdd>>> {
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);

    @Override
    protected Call<DataResp<List<PromiseAdd>>> createNetCall() {
        return configApi.getPromiseMaster2(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> quote(String id, float price, int muchManHour, String promiseIds, String otherMsg, String promiseNames) {
        return orderApi.quote(PostParam.getParamData(PostParam.getQuote(id,price,muchManHour,promiseIds,otherMsg,promiseNames)));
    }
}
