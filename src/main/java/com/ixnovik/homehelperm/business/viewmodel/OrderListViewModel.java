/*
 * Loads pages of orders filtered by the type given to setType. It also offers one-off actions on a
 * listed order: releasing a hang, answering a refund and handling an after-sale case. Each action
 * returns LiveData from OrderApi for the caller to observe.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.OrderBean;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;

public class OrderListViewModel extends PageStatusViewModel1<OrderBean, DataResp<List<OrderBean>>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call<DataResp<List<OrderBean>>> createNetCall(int page) {
        // Both type and page are sent, so setType should run before the first load or type 0 is
        // used.
        return orderApi.getOrderList(PostParam.getParamData(PostParam.getOrderList(type, page)));
    }

    @Override
    protected List adapt(DataResp<List<OrderBean>> resp) {
        // The data list is returned as is; a null list is reported by
        // PageStatusViewModel1.isSuccess as no more data.
        return resp.getData();
    }

    public LiveData<ApiResponse<CodeResp>> unhang(String orderId) {
        // Reuses the hang parameter builder with an empty reason.
        return orderApi.unhang(PostParam.getParamData(PostParam.getHang(orderId, "")));
    }

    public LiveData<ApiResponse<CodeResp>> refund(String orderId, boolean refund) {
        // true sends 2 and false sends 1.
        return orderApi.refund(PostParam.getParamData(PostParam.getRefund(orderId, refund ? 2 : 1)));
    }

    public LiveData<ApiResponse<CodeResp>> handleAfter(String orderId) {
        return orderApi.handleAfter(PostParam.getParamData(PostParam.getOrderId(orderId)));
    }

}
