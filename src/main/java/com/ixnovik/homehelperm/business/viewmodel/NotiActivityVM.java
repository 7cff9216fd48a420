/*
 * Loads activity notifications page by page through the PageStatusViewModel1 base. That class
 * calls createNetCall with a page number and passes each reply to adapt to get the item list.
 * updateActRead marks one activity as read and, once any HTTP reply arrives, posts an EventBus
 * event so the home notification fragment can refresh.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.NotificationActivityFragment;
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

public class NotiActivityVM extends PageStatusViewModel1<NotificationActivityFragment.NotiActivity.DetailedBean, DataResp<NotificationActivityFragment.NotiActivity>> {
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    @Override
    protected Call<DataResp<NotificationActivityFragment.NotiActivity>> createNetCall(int page) {
        // The page number is written into the request body.
        return notificationApi.getNoticeAct(PostParam.getParamData(PostParam.getPageJson(page)));
    }

    @Override
    protected List<NotificationActivityFragment.NotiActivity.DetailedBean> adapt(DataResp<NotificationActivityFragment.NotiActivity> response) {
        // Unwraps data.detailed, so a reply with null data would throw here.
        return response.getData().getDetailed();
    }

    public void updateActRead(String actId) {
        notificationApi.updateActRead(PostParam.getParamData(PostParam.getAct(actId))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                // onResponse runs for any HTTP reply, error statuses included, so the refresh
                // event goes out even if the server rejected the update. A network failure posts
                // nothing.
                postRefresh();
            }
            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        });
    }
    private void postRefresh(){
        // The receiver is named by NotificationHomeFragment's simple class name; 0 is passed as
        // the event's second argument.
        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 0));
    }

}
