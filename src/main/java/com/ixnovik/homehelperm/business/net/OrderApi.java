/*
 * Declares the order endpoints: the workbench summary, quotations, order lists and details, and
 * the service steps of an order such as appointments, sign-in, completion codes, pauses, refunds,
 * after-sale handling and collecting payment. Every method posts a PostParam body, serialized by
 * the registered converter, to a path relative to the Retrofit base URL. Reads mostly return Calls
 * for the caller to run, while the step endpoints return LiveData of ApiResponse, which needs a
 * LiveData call adapter. The interface itself enforces no order between these steps.
 */
package com.ixnovik.homehelperm.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.BusinessData;
import com.ixnovik.homehelperm.business.bean.OrderBean;
import com.ixnovik.homehelperm.business.bean.OrderTimeBean;
import com.ixnovik.homehelperm.business.bean.QuoteBean;
import com.ixnovik.homehelperm.business.bean.QuoteDetail;
import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.IncomeResp;
import com.ixnovik.homehelperm.business.response.OrderDetailResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.response.RefundStepResp;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderApi
{


    //订单
    @POST("Trade/GetWorkbenchInfo")
    LiveData<ApiResponse<BusinessData>> getWork(@Body PostParam postParam); //工作台

    /**
     * Shares this path with ConfigApi.getQuoteListt, which returns the same reply as raw text.
     */
    @POST("Order/GetQuotationRecordOrderList")
    Call<DataResp<List<QuoteBean>>> getQuoteList(@Body PostParam postParam);  //已报价

    @POST("Order/GetQuotationRecordOrderDetails")
    Call<DataResp<QuoteDetail>> getQuoteDetail(@Body PostParam postParam);  //报价详情


    @POST("Order/GoOffer")
    LiveData<ApiResponse<CodeResp>> quote(@Body PostParam postParam);  //报价提交

    @POST("Order/GetOrderList")
    Call<String> getOrderListt(@Body PostParam postParam);  //订单列表

    @POST("Order/GetOrderInfo")
    Call<String> getOrderDetailt(@Body PostParam postParam);  //订单明细

    @POST("Order/GetOrderList")
    Call<DataResp<List<OrderBean>>> getOrderList(@Body PostParam postParam);  //订单列表

    /**
     * Decodes into OrderDetailResp rather than DataResp, while getOrderDetailt returns the same
     * reply undecoded.
     */
    @POST("Order/GetOrderInfo")
    Call<OrderDetailResp> getOrderDetail(@Body PostParam postParam);  //订单明细


    @POST("Order/GetOrderDetails")
    LiveData<ApiResponse<DataResp<TaskDetailBean>>> getTaskDetail(@Body PostParam postParam);  //    进行中的任务详情

    /**
     * Returns the same DataResp of TaskDetailBean as getTaskDetail, but as a Call the caller runs.
     */
    @POST("Order/GetOrderDetails")
    Call<DataResp<TaskDetailBean>> getTaskDetail2(@Body PostParam postParam);  //    进行中的任务详情

    @POST("Order/OrderRefund")
    LiveData<ApiResponse<CodeResp>> refund(@Body PostParam postParam);  //申请退单

    @POST("Order/GetOrderServiceCode")
    LiveData<ApiResponse<CodeResp>> sendCompleteCode(@Body PostParam postParam);  //发送完成服务验证码

    @POST("Order/OrderSignIn")
    LiveData<ApiResponse<CodeResp>> signDoor(@Body PostParam postParam);  //填写上门信息

    @POST("Order/ConfirmOrderService")
    LiveData<ApiResponse<CodeResp>> completeCode(@Body PostParam postParam);  //服务完成验证

    @POST("Order/SubmitCompletion")
    LiveData<ApiResponse<CodeResp>> complete(@Body PostParam postParam);  //服务完成提交

    @POST("Order/AppointCustomer")
    LiveData<ApiResponse<CodeResp>> makeTime(@Body PostParam postParam);  //上门时间预约

    @POST("Order/EditAppointCustomer")
    LiveData<ApiResponse<CodeResp>> alterTime(@Body PostParam postParam);  //上门时间预约修改

    /**
     * RefundStepResp is its own response type, so the progress log is read from that class rather
     * than from a DataResp.
     */
    @POST("Order/GetOrderProgressLog")
    Call<RefundStepResp> getRefundStep(@Body PostParam postParam);  //订单进度记录

    @POST("Order/OrderPauser")
    LiveData<ApiResponse<CodeResp>> hang(@Body PostParam postParam);  //订单暂停

    @POST("Order/CancelPauser")
    LiveData<ApiResponse<CodeResp>> unhang(@Body PostParam postParam);  //恢复暂停

    @POST("Order/GetOrderFlowRecord")
    LiveData<ApiResponse<DataResp<List<OrderTimeBean>>>> getTimes(@Body PostParam postParam);  //订单流转记录

    @POST("Order/GetOrderFlowRecord")
    Call<String> getTimesT(@Body PostParam postParam);  //订单流转记录

    @POST("Order/OrderHandleAftersale")
    LiveData<ApiResponse<CodeResp>> handleAfter(@Body PostParam postParam);  //口头处理

    @POST("Order/OrderReceivables")
    LiveData<ApiResponse<IncomeResp>> getOrderIncome(@Body PostParam postParam);  //上门收款
}
