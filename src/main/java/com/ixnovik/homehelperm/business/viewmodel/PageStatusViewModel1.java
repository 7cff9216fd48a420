/*
 * Adds this app's reply checks to the shared paging base: a reply counts as a success only if it
 * has a body, is not a login error, carries a success code and adapts to a non-null list. Each
 * failed check posts a failure message, and a login error also posts LoginErrorEvent on the
 * EventBus. getCallBackListR gives the same checks to non-paged list requests, writing to
 * whichever LiveData the caller passes.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.common.viewmodel.BasePageViewModel;
import com.ixnovik.homehelperm.common.viewmodel.Resource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//分页
public abstract class PageStatusViewModel1<T, R extends CodeResp> extends BasePageViewModel<T, R> {
    protected String getServerError(R body) {
        // Falls back to a fixed server-error message when the body or its message is missing.
        return (body == null || body.getMsg() == null) ? "服务器内部错误！" : body.getMsg();
    }

    @Override
    protected boolean isSuccess(Response<R> response) {
        // The checks run in this order and the first one that fails decides the message; a null
        // body returns before isLoginError or adapt is reached.
        CodeResp resp = response.body();
        if (resp == null) {
            postFail("服务器内部错误！");
            return false;
        }
        if (isLoginError(resp)) {
            postFail(resp.getMsg());
            EventBus.getDefault().post(new LoginErrorEvent());
            return false;
        }

        //服务端code错误
        if (!CodeResp.isSuccess(resp)) {
            postFail(getServerError((R) resp));
            return false;
        }




       // adapt runs here as part of the check; a null result means the reply had no data, and only
       // this case writes to resourceLiveData directly instead of through postFail.
       if (adapt(response.body()) == null) {
            //没有数据
            resourceLiveData.postValue(Resource.error("无更多数据！", null));
            return false;
        }

        return true;
    }


    @Override
    public void loadDataInitial(boolean showLoading) {
        super.loadDataInitial(showLoading);
    }

    @Override
    public void loadDataAfter() {
        super.loadDataAfter();
    }

    /**
     * The method's own R hides the class's R and must be a DataResp holding a list of S; type 0
     * posts Resource.success and any other value posts Resource.success2.
     */
    protected <R extends DataResp<List<S>>, S> Callback<R> getCallBackListR(MutableLiveData<Resource<List<S>>> resourceLiveData, int type) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R r = response.body();
                if (r == null) {
                    postFail("服务器内部错误！");
                    return;
                }
                if (isLoginError(r)) {
                    postFail(r.getMsg());
                    EventBus.getDefault().post(new LoginErrorEvent());
                    return;
                }
                if (r.isSuccess()) {
                    if (type == 0) {
                        postSRList(resourceLiveData, r.getData());
                    } else {
                        postSRList2(resourceLiveData, r.getData());
                    }
                } else {
                    resourceLiveData.postValue(getError(r, "服务器内部错误！"));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // Every transport failure here gets the network-connection message, unlike the
                // base class, which gives it only for timeouts.
                resourceLiveData.postValue(Resource.error("请检查网络连接！", null));
            }
        };
    }

    protected <R> void postSRList(MutableLiveData<Resource<List<R>>> resourceLiveData, List<R> data) {
        resourceLiveData.postValue(Resource.success(data));
    }

    protected <R> void postSRList2(MutableLiveData<Resource<List<R>>> resourceLiveData, List<R> data) {
        resourceLiveData.postValue(Resource.success2(data));
    }

    protected Resource getError(CodeResp resp, String serverError) {
        return Resource.error(resp.getMsg() != null ? resp.getMsg() : serverError, null);
    }

    /**
     * Null-safe, so a null body is never treated as a login error.
     */
    protected boolean isLoginError(CodeResp r) {
        return r != null && r.isLoginError();
    }


}
