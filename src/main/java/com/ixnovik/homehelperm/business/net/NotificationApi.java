/*
 * Declares the notification endpoints: lists and details of system notices, campaign items and
 * order notices, plus calls that mark them read. Each method posts a PostParam body to a path
 * relative to the Retrofit base URL. Most return a plain Call that the caller executes or
 * enqueues. The last three return LiveData of ApiResponse and need a LiveData call adapter. Some
 * paths appear twice with different result types, so the same reply is either decoded into a view
 * model's nested bean or kept as raw text.
 */
package com.ixnovik.homehelperm.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.NameValue;
import com.ixnovik.homehelperm.business.bean.NotiBean;
import com.ixnovik.homehelperm.business.bean.NotificationBean;
import com.ixnovik.homehelperm.business.fragment.NotificationActivityFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataCountResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.NotiOrderListVM;
import com.ixnovik.homehelperm.business.viewmodel.NotiOrderVM;
import com.ixnovik.homehelperm.business.viewmodel.NotificationViewModel;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationApi
{


    @POST("Auxiliary/GetNotice")
    Call<DataResp<NotificationViewModel.NotiSystem>> getNoticeSystem(@Body PostParam postParam);

    @POST("Auxiliary/GetNotice")
    Call<String> getNoticeSystemt(@Body PostParam postParam);

    @POST("Auxiliary/GetCampaign")
    Call<String> getNoticeActivity(@Body PostParam postParam);

    @POST("Auxiliary/GetCampaign")
    Call<DataResp<NotificationActivityFragment.NotiActivity>> getNoticeAct(@Body PostParam postParam);

    @POST("Order/GetOrderNoticeTypeList")
    Call<DataResp<List<NotiOrderVM.NotiOrderHome>>> getNoticeOrderHome(@Body PostParam postParam);

    @POST("Order/GetOrderNoticeList")
    Call<DataResp<List<NotiOrderListVM.NotiOrderBean>>> getNoticeOrder(@Body PostParam postParam);

    @POST("Auxiliary/GetBusinessNotice")
    Call<DataCountResp<List<NotiBean>>> getNoticeHome(@Body PostParam postParam);


    @POST("Auxiliary/UpdateNotice")
    Call<CodeResp> updateSysRead1(@Body PostParam postParam);            //阅读

    @POST("Auxiliary/UpdateCampaign")
    Call<CodeResp> updateActRead(@Body PostParam postParam);            //阅读

    @POST("Order/OrderNoticeRead")
    Call<CodeResp> updateOrder(@Body PostParam postParam);            //阅读


    /**
     * Same path as getNoticeOrderHome, but decoded into NameValue items and delivered as LiveData
     * instead of a Call.
     */
    @POST("Order/GetOrderNoticeTypeList")
    LiveData<ApiResponse<DataResp<List<NameValue>>>> getNotiOrderType(@Body PostParam postParam);  //通知类型

    /**
     * Uses the same path as updateSysRead1. This form is for observing the result; the Call form
     * is for driving the request directly.
     */
    @POST("Auxiliary/UpdateNotice")
    LiveData<ApiResponse<CodeResp>> updateSysRead(@Body PostParam postParam);            //系统通知阅读

    @POST("Auxiliary/GetNoticeD")
    LiveData<ApiResponse<DataResp<NotificationBean>>> getNoticeDetail(@Body PostParam postParam);  //获取通知信息详情

}
