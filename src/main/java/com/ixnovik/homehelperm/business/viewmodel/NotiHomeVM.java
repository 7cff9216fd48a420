/*
 * Loads the home notification list through the PageStatusViewModel1 base, which calls
 * createNetCall and adapt for each load. adapt puts the reply's total count onto the first item,
 * so the list's first entry carries the count for the view. update marks one notification as read
 * through one of three endpoints picked by type, and ignores the reply.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.bean.NotiBean;
import com.ixnovik.homehelperm.business.net.NotificationApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataCountResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotiHomeVM extends PageStatusViewModel1<NotiBean, DataCountResp<List<NotiBean>>> {
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    @Override
    public Call<DataCountResp<List<NotiBean>>> createNetCall(int page) {
        // The page argument is unused; every call sends the same body holding only the uid.
        return notificationApi.getNoticeHome(PostParam.getParamData(PostParam.getUidJson()));
    }

    @Override
    protected List<NotiBean> adapt(DataCountResp<List<NotiBean>> response) {
        // Only item 0 gets the count. For example, three items with a count of 7 leave item 0 with
        // 7 and the others unchanged. An empty list is returned as it is.
        if (ViewUtil.isListNotEmpty(response.getData())) {
            response.getData().get(0).setCount(response.getCount());
        }
        return response.getData();
    }
    public void update(int type, String id) {
        // Both outcomes are ignored, so nothing is posted and no refresh follows.
        Callback<CodeResp> callback=new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {

            }
            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        };
        // Type 1 and type 5 send the id through getNotice, type 4 sends it with 1 through
        // getUpdateOrder, and any other type sends no request.
        if (type == 1) {
            notificationApi.updateSysRead1(PostParam.getParamData(PostParam.getNotice(id))).enqueue(callback);
        } else if (type == 5) {
            notificationApi.updateActRead(PostParam.getParamData(PostParam.getNotice(id))).enqueue(callback);
        } else if (type == 4) {
            notificationApi.updateOrder(PostParam.getParamData(PostParam.getUpdateOrder(id,1))).enqueue(callback);
        }
    }
}
