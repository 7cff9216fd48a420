/*
 * Loads one order's detail for the screen, choosing the request by type and then filtering the
 * response in isSuccess. setId, and setType when the type is not 0, must be called before
 * createNetCall runs, since it reads both fields.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 任务详情：type 0 为待报价任务(Order/GetOrderDetails)，type 1 为报价详情(Order/GetQuotationRecordOrderDetails)。
 */
public class TaskDetailVM extends BaseStatusViewModel<DataResp<TaskDetailBean>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    /**
     * Defaults to 0, the pending-task request; any value other than 1 behaves the same way.
     */
    int type;
    String id;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected Call<DataResp<TaskDetailBean>> createNetCall() {
        if (type == 1) {
            // The quote detail is a TaskDetailBean subclass; the fragment casts it back.
            return (Call) orderApi.getQuoteDetail(PostParam.getParamData(PostParam.getOrderId(id)));
        }
        return orderApi.getTaskDetail2(PostParam.getParamData(PostParam.getOrderId(id)));
    }

    /**
     * Only a success body with data reaches the screen; otherwise its message is posted as a failure.
     */
    @Override
    protected boolean isSuccess(Response<DataResp<TaskDetailBean>> response) {
        DataResp<TaskDetailBean> resp = response.body();
        if (resp != null && resp.isSuccess() && resp.getData() != null) {
            return true;
        }
        // The failure message is posted here, before false is returned; a null body or message
        // falls back to SERVER_ERROR.
        postFail(resp != null && resp.getMsg() != null ? resp.getMsg() : SERVER_ERROR);
        return false;
    }
}
