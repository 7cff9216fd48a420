/*
 * Turns Retrofit responses into Resource values posted on a MutableLiveData the caller supplies,
 * so one model can drive several LiveData fields. Both callback builders sort a response the same
 * way. No usable body becomes a server error, and a login error posts its message and a
 * LoginErrorEvent. Success posts the data, and any other body posts the server message or
 * SERVER_ERROR. A network failure posts NET_ERROR, and the last two methods only log a raw string
 * response.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.common.viewmodel.Resource;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Non-generic base for models that own several LiveData fields: the view-model factory and the
 * callbacks of BaseStatusViewModel and PageStatusViewModel1, posting to the LiveData passed in.
 */
public abstract class BaseViewModel2 extends ViewModel {
    public static final String NET_ERROR = "请检查网络连接！";
    public static final String SERVER_ERROR = "服务器内部错误！";

    public static <T extends ViewModel> T getViewModel(Fragment fragment, Class<T> className) {
        // Scoped to the fragment, so calls for the same fragment and class return the same model.
        return ViewModelProviders.of(fragment).get(className);
    }

    /**
     * A success body with data.
     */
    protected boolean hasData(DataResp<?> resp) {
        // Null-safe: a null response counts as having no data.
        return resp != null && resp.isSuccess() && resp.getData() != null;
    }

    /**
     * Network failures of the enqueued calls; models with a status LiveData override it.
     */
    protected void postFail() {
    }

    /**
     * Type 0 posts through postSRList as Resource.success, which subclasses may override; any
     * other type posts Resource.success2. Example: a success body holding a list of 3 with type 1
     * posts success2 of that list.
     */
    protected <R extends DataResp<List<S>>, S> Callback<R> getCallBackListR(final MutableLiveData<Resource<List<S>>> liveData, final int type) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R r = response.body();
                if (r == null) {
                    liveData.postValue(Resource.<List<S>>error(SERVER_ERROR, null));
                    return;
                }
                // Checked before isSuccess, so a login-error body never posts data.
                if (r.isLoginError()) {
                    liveData.postValue(Resource.<List<S>>error(r.getMsg(), null));
                    EventBus.getDefault().post(new LoginErrorEvent());
                    return;
                }
                if (r.isSuccess()) {
                    if (type == 0) {
                        postSRList(liveData, r.getData());
                    } else {
                        liveData.postValue(Resource.success2(r.getData()));
                    }
                } else {
                    liveData.postValue(getError(r, SERVER_ERROR));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                liveData.postValue(Resource.<List<S>>error(NET_ERROR, null));
            }
        };
    }

    protected <R> void postSRList(MutableLiveData<Resource<List<R>>> liveData, List<R> data) {
        liveData.postValue(Resource.success(data));
    }

    protected Resource getError(CodeResp resp, String serverError) {
        // Falls back to serverError when the body or its message is null.
        return Resource.error(resp != null && resp.getMsg() != null ? resp.getMsg() : serverError, null);
    }

    /**
     * A success body is posted as success; anything else as an error carrying the body.
     */
    protected <R> Callback<R> getCallBackR(final MutableLiveData<Resource<R>> liveData) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R data = response.body();
                // instanceof is false for null, so an empty body also lands here and posts
                // SERVER_ERROR with null data.
                if (!(data instanceof CodeResp)) {
                    liveData.postValue(Resource.error(SERVER_ERROR, data));
                    return;
                }
                CodeResp resp = (CodeResp) data;
                if (resp.isLoginError()) {
                    liveData.postValue(Resource.error(resp.getMsg(), data));
                    EventBus.getDefault().post(new LoginErrorEvent());
                } else if (resp.isSuccess()) {
                    // Success posts the whole body, not only its data, so observers read its
                    // fields themselves.
                    liveData.postValue(Resource.success(data));
                } else {
                    liveData.postValue(Resource.error(resp.getMsg() != null ? resp.getMsg() : SERVER_ERROR, data));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                liveData.postValue(Resource.<R>error(NET_ERROR, null));
            }
        };
    }

    protected Callback<String> getTCallBackStr(final String TAG) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // String.valueOf turns a null body or message into the text "null" instead of
                // passing null to Log.d.
                Log.d(TAG, String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        };
    }

    /**
     * Runs the call asynchronously with logging only; nothing is posted to any LiveData.
     */
    protected void testCall(Call<String> call, String tag) {
        call.enqueue(getTCallBackStr(tag));
    }
}
