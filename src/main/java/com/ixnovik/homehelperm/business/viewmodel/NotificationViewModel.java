/*
 * Loads pages of system notifications and marks a single notification as read. Each page request
 * carries only the page number, and the reply wraps the list in NotiSystem, whose detailed field
 * becomes the page's items. When a mark-as-read reply arrives, postRefresh sends the same
 * NotificationHomeFragment event that order notifications use, so that screen reloads.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.bean.NotificationBean;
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

public class NotificationViewModel extends PageStatusViewModel1<NotificationBean, DataResp<NotificationViewModel.NotiSystem>> {
    int type;
    String QUERY = "movies";
    String API_KEY = "YOUR_API_KEY";
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);


    @Override
    protected Call<DataResp<NotiSystem>> createNetCall(int page) {
        // Unlike the order-notification list, type is not part of this request; only the page
        // number is sent.
        return notificationApi.getNoticeSystem(PostParam.getParamData(PostParam.getPageJson(page)));
    }

    @Override
    protected List<NotificationBean> adapt(DataResp<NotiSystem> resp) {
        // A reply without data gives null, which the base reports as no more data.
        return resp.getData() == null ? null : resp.getData().detailed;
    }

    public void updateSysRead(String noticeId) {
        // Calls updateSysRead1, which gives a Call rather than LiveData, so the result is handled
        // in this callback instead of by an observer.
        notificationApi.updateSysRead1(PostParam.getParamData(PostParam.getNotice(noticeId)))
                .enqueue(new Callback<CodeResp>() {
                    @Override
                    public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                        // Posted for any HTTP reply regardless of its code; a failure posts
                        // nothing.
                        postRefresh();
                    }

                    @Override
                    public void onFailure(Call<CodeResp> call, Throwable t) {

                    }
                });
    }

    private void postRefresh() {
        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 0));
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Matches the reply's data object; adapt reads its private detailed field directly, which Java
     * allows from the enclosing class.
     */
    public static class NotiSystem {
        private List<NotificationBean> detailed;

    }
}
