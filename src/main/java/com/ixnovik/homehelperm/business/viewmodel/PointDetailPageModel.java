/*
 * Loads pages of monthly point or value details for the month held in timeBean. Both kinds of
 * request send the same time and page parameters and differ only in the ConfigApi endpoint chosen
 * by type. Each adapted reply also publishes its whole PointWrapBean through
 * getPointWrapBeanLiveData, while its detailed list becomes the page's items.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelperm.business.bean.PointWrapBean;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PointDetailPageModel extends PageStatusViewModel1<Object, DataResp<PointWrapBean>> {
    int type;//0: point month, otherwise value month

    protected MutableLiveData<PointWrapBean> mutableLiveData = new MutableLiveData<>();

    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    TimeBean timeBean;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    @Override
    protected Call<DataResp<PointWrapBean>> createNetCall(int page) {
        // Without setTimeBean no request is built and null is returned.
        if (timeBean == null) return null;
        return type == 0 ? configApi.getPointMonth2(PostParam.getParamData(PostParam.getTimeJson(timeBean, page))) : configApi.getValueMonth2(PostParam.getParamData(PostParam.getTimeJson(timeBean, page)));
    }

    @Override
    protected List adapt(DataResp<PointWrapBean> resp) {
        // Posted before the list is returned, so the wrapper is published for every reply that is
        // adapted, including one that isSuccess then rejects because its detailed list is null.
        mutableLiveData.postValue(resp.getData());
        return resp.getData().getDetailed();
    }

    public LiveData<PointWrapBean> getPointWrapBeanLiveData() {
        return this.mutableLiveData;
    }

    @Override
    protected boolean isSuccess(Response<DataResp<PointWrapBean>> response) {
        return super.isSuccess(response);
    }
}
