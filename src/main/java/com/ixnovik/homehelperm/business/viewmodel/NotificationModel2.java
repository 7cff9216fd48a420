/*
 * Gives screens two one-off notification requests: fetching a notice's detail and marking a system
 * notice as read. Both build their parameters from the notice id through PostParam.getNotice and
 * return the LiveData from NotificationApi for the caller to observe.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.NotificationBean;
import com.ixnovik.homehelperm.business.net.NotificationApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import retrofit2.Call;

public class NotificationModel2 extends CodeBaseVM {
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    @Override
    protected Call createNetCall() {
        // Returns null because this model has no default request; its work goes only through the
        // two public methods below.
        return null;
    }

    public LiveData<ApiResponse<DataResp<NotificationBean>>> getNoticeDetail(String noticeId) {
        return notificationApi.getNoticeDetail(PostParam.getParamData(PostParam.getNotice(noticeId)));
    }

    public LiveData<ApiResponse<CodeResp>> updateSysRead(String noticeId) {
        return notificationApi.updateSysRead(PostParam.getParamData(PostParam.getNotice(noticeId)));
    }
}
