package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.net.NotificationApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

/**
 * Order notice types with each one's latest unread message; the request ignores the page number,
 * so every page fetches the same list.
 */
public class NotiOrderVM extends PageStatusViewModel1<NotiOrderVM.NotiOrderHome, DataResp<List<NotiOrderVM.NotiOrderHome>>> {
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    @Override
    protected Call<DataResp<List<NotiOrderHome>>> createNetCall(int page) {
        // page is never read. The body is built from the uid alone.
        return notificationApi.getNoticeOrderHome(PostParam.getParamData(PostParam.getUidJson()));
    }

    @Override
    protected List<NotiOrderHome> adapt(DataResp<List<NotiOrderHome>> resp) {
        return resp.getData();
    }

    /**
     * One notice type: name is its title, value the type sent to the notice list, content the
     * latest unread message (empty when there is none). Field names match the server's JSON keys.
     */
    public static class NotiOrderHome {
        /**
         * These fields have no setters and are read only through getters, so renaming one breaks
         * its match with the JSON key.
         */
        private String name;
        private String content;
        private int value;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public int getValue() {
            return value;
        }
    }
}
