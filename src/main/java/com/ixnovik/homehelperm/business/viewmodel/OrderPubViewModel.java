/*
 * Shows the detail of a single order by using the paging base as a one-item loader, and gathers
 * the order's actions: booking or changing a service time, hanging and releasing it, answering a
 * refund, handling an after-sale case, and fetching its times, income and work data. setId should
 * run before loading, because no request is built without an id, and the page number is ignored.
 * Each action builds its parameters through PostParam and returns LiveData from OrderApi, so
 * results reach whoever observes it.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.BusinessData;
import com.ixnovik.homehelperm.business.bean.OrderTimeBean;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.IncomeResp;
import com.ixnovik.homehelperm.business.response.OrderDetailResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderPubViewModel extends PageStatusViewModel1<Object, OrderDetailResp> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    String id;

    @Override
    protected Call<OrderDetailResp> createNetCall(int page) {
        // Returns null while id is unset; the page argument is not used, so every load asks for
        // the same detail.
        return id == null ? null : orderApi.getOrderDetail(PostParam.getParamData(PostParam.getOrderId(id)));
    }

    @Override
    protected List<Object> adapt(OrderDetailResp resp) {
        // Gives an empty list when the reply is not a success, otherwise a list of exactly one
        // element, the order detail.
        List<Object> mlist = new ArrayList<>();
        if (resp.isSuccess()) {
            if (resp.getAfter() != null) {
                // Copies the reply's top-level after-sale part onto the detail object so screens
                // reading the single item see it too; when it is absent setAfterBean is not called
                // and the detail keeps its own value.
                resp.getData().setAfterBean(resp.getAfter());
            }
            mlist.add(resp.getData());
        }
        return mlist;
    }

    public LiveData<ApiResponse<CodeResp>> makeTime(String orderId, String w_id, int appointStatus, String start, String end, String remarks, String reason) {
        return orderApi.makeTime(PostParam.getParamData(PostParam.getMakeTime(orderId, w_id, appointStatus, start, end, remarks, reason)));
    }

    public LiveData<ApiResponse<CodeResp>> alterTime(String orderId, String w_id, String start, String end, String remark) {
        return orderApi.alterTime(PostParam.getParamData(PostParam.getAlterTime(orderId, w_id, start, end, remark)));
    }

    public LiveData<ApiResponse<CodeResp>> hang(String orderId, String reason) {
        return orderApi.hang(PostParam.getParamData(PostParam.getHang(orderId, reason)));
    }

    public LiveData<ApiResponse<CodeResp>> unhang(String orderId) {
        // The same parameters as hang, but with an empty reason.
        return orderApi.unhang(PostParam.getParamData(PostParam.getHang(orderId, "")));
    }

    public LiveData<ApiResponse<DataResp<List<OrderTimeBean>>>> getTimes(String orderId) {
        return orderApi.getTimes(PostParam.getParamData(PostParam.getOrderId(orderId)));
    }

    public LiveData<ApiResponse<IncomeResp>> getOrderIncome(String orderId) {
        return orderApi.getOrderIncome(PostParam.getParamData(PostParam.getOrderId(orderId)));
    }

    public LiveData<ApiResponse<CodeResp>> refund(String orderId, boolean refund) {
        // true sends 2 and false sends 1, the same mapping as in OrderListViewModel.
        return orderApi.refund(PostParam.getParamData(PostParam.getRefund(orderId, refund ? 2 : 1)));
    }

    public LiveData<ApiResponse<BusinessData>> getWork() {
        // Sends only the user-id parameters from PostParam.getUidJson, with no order id.
        return orderApi.getWork(PostParam.getParamData(PostParam.getUidJson()));
    }

    public void setId(String id) {
        this.id = id;
    }

    public LiveData<ApiResponse<CodeResp>> handleAfter(String orderId) {
        return orderApi.handleAfter(PostParam.getParamData(PostParam.getOrderId(orderId)));
    }

}
