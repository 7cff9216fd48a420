/*
 * Drives the home screen: it loads a rolling image list and a paged list of tasks waiting for a
 * quote, and fetches judge and share info. Most loads enqueue a Retrofit Call and post the outcome
 * as a Resource into a private MutableLiveData, which is exposed read-only through a getter.
 * judgeInfo and getVersion instead return ConfigApi's LiveData directly. Observers should
 * subscribe through the getters, then trigger getDatas or the single loaders. The page field is
 * shared by the first-page and load-more requests.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelperm.business.bean.AdBean;
import com.ixnovik.homehelperm.business.bean.JudgeInfoBean;
import com.ixnovik.homehelperm.business.bean.ShareBean;
import com.ixnovik.homehelperm.business.bean.TaskBean;
import com.ixnovik.homehelperm.business.bean.UpdateBean;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.DataCountResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends BaseViewModel2 {

    /**
     * Page currently shown. getQuoteOrders resets it to 1; only addPage advances it.
     */
    int page = 1;
    ConfigApi configApi;
    private MutableLiveData<Resource<List<AdBean>>> imgRollLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<List<TaskBean>>> taskLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<DataResp<JudgeInfoBean>>> judgeLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<DataResp<ShareBean>>> shareLiveData = new MutableLiveData<>();

    public HomeViewModel() {
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    public void getImages() {
        configApi.getImgRolls(PostParam.getParamData(PostParam.getSourceJson())).enqueue(new Callback<DataResp<List<AdBean>>>() {
            @Override
            public void onResponse(Call<DataResp<List<AdBean>>> call, Response<DataResp<List<AdBean>>> response) {
                DataResp<List<AdBean>> resp = response.body();
                // Only a response that hasData accepts is posted. Empty bodies and network
                // failures post nothing, so observers keep the previous image list and see no
                // error.
                if (hasData(resp)) {
                    imgRollLiveData.postValue(Resource.success(resp.getData()));
                }
            }

            @Override
            public void onFailure(Call<DataResp<List<AdBean>>> call, Throwable t) {

            }
        });
    }

    public void getDatas() {
        getImages();
        getQuoteOrders();
    }


    public void getQuoteOrders() {
        // A refresh always restarts paging at page 1, discarding any progress from earlier
        // load-more calls.
        page = 1;
        configApi.getWaitQuoteList(PostParam.getParamData(PostParam.getPage(page))).enqueue(new Callback<DataCountResp<List<TaskBean>>>() {
            @Override
            public void onResponse(Call<DataCountResp<List<TaskBean>>> call, Response<DataCountResp<List<TaskBean>>> response) {
                DataCountResp<List<TaskBean>> resp = response.body();
                if (hasData(resp)) {
                    // The total count is stored on the first task only. For example, a count of 25
                    // sets count 25 on item 0 and leaves the other items unchanged; a count of 0
                    // sets nothing.
                    if (resp.getCount() > 0) {
                        resp.getData().get(0).setCount(resp.getCount());
                    }
                    postSRList(taskLiveData, resp.getData());
                } else {
                    // A response without data becomes an error Resource carrying the default
                    // message "服务器内部错误！" (internal server error), which getError receives as its
                    // fallback text.
                    taskLiveData.postValue(getError(resp, "服务器内部错误！"));
                }
            }

            @Override
            public void onFailure(Call<DataCountResp<List<TaskBean>>> call, Throwable t) {
                taskLiveData.postValue(Resource.error("请检查网络连接！", null));
            }
        });
    }

    public void getQuoteOrdersMore() {
        // This requests page + 1 without changing page. The caller must call addPage after a
        // successful load, or the next load-more asks for the same page again.
        configApi.getWaitQuoteList(PostParam.getParamData(PostParam.getPage(page + 1))).enqueue(getCallBackListR(taskLiveData, 1));
    }

    public void addPage() {
        page += 1;
    }

    public LiveData<Resource<List<AdBean>>> getImgRollLiveData() {
        return imgRollLiveData;
    }

    public LiveData<Resource<List<TaskBean>>> getTaskLiveData() {
        return taskLiveData;
    }

    public LiveData<ApiResponse<DataResp<JudgeInfoBean>>> judgeInfo() {
        return configApi.judgeInfo(PostParam.getParamData(PostParam.getUidJson()));
    }

    public void judgeInfo2() {
        // Unlike judgeInfo, this enqueues the call and posts its result into judgeLiveData instead
        // of returning a LiveData.
        configApi.judgeInfo2(PostParam.getParamData(PostParam.getUidJson())).enqueue(getCallBackR(judgeLiveData));
    }

    public LiveData<Resource<DataResp<JudgeInfoBean>>> getJudgeLiveData() {
        return judgeLiveData;
    }

    public LiveData<ApiResponse<DataResp<UpdateBean>>> getVersion(String version) {
        return configApi.getVersion(PostParam.getParamData(PostParam.getVersion(version)));
    }

    public void getShare() {
        configApi.getShare2(PostParam.getParamData(PostParam.getUidJson())).enqueue(getCallBackR(shareLiveData));
    }

    public LiveData<Resource<DataResp<ShareBean>>> getShareLiveData() {
        return shareLiveData;
    }

    public void setShareLiveData(MutableLiveData<Resource<DataResp<ShareBean>>> shareLiveData) {
        // This replaces the field itself. Observers attached to the LiveData returned earlier by
        // getShareLiveData stay on the old instance, and later getShare results are posted to the
        // new one.
        this.shareLiveData = shareLiveData;
    }
}
