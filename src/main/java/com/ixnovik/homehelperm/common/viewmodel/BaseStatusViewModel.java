/*
 * Loads a single object over Retrofit and reports it through the LiveData inherited from BaseVM.
 * getData builds the request from createNetCall, then posts success for responses that isSuccess
 * accepts or a failure message. getCallBackR lets a subclass post a different response type to a
 * LiveData of its own. Failures from that callback still go to the inherited LiveData.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.ixnovik.homehelperm.business.response.CodeResp;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseStatusViewModel<T> extends BaseVM<T> {
    protected abstract Call<T> createNetCall();

    @Override
    public void getData() {
        // A null call means there is nothing to load, and no state is posted.
        Call<T> call = createNetCall();
        if (call == null) return;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response == null) {
                    postFail( SERVER_ERROR);
                    return;
                }
                // A response rejected by isSuccess posts nothing.
                if (isSuccess(response)) {
                    postSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                String msg = getFailMsg(t);
                postFail(msg);
            }
        });
    }

    /**
     * Sends the response to the given callback instead, so nothing is posted here.
     */
    protected void getData(Callback<T> callback) {
        createNetCall().enqueue(callback);
    }

    /**
     * Timeouts become NET_ERROR; other failures pass on their own message, possibly null.
     */
    private String getFailMsg(Throwable t) {
        String msg;
        if (t instanceof SocketTimeoutException) {
            msg = NET_ERROR;
        } else {
            msg = t.getMessage();
        }
        return msg;
    }

    protected boolean isSuccess(Response<T> response) {
        return true;
    }


    protected Callback<String> getTCallBackStr(final String TAG) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        };
    }

    /**
     * True only when CodeResp.isSuccess accepts the body.
     */
    protected boolean isSuccessCode(Response<CodeResp> response) {
        if (CodeResp.isSuccess(response.body())) {
            return true;
        }
        return false;
    }

    /**
     * By default every response is rejected, so getCallBackR posts success only in subclasses that
     * override this.
     */
    protected <R> boolean isSuccessR(Response<R> response) {
        return false;
    }

    protected <R> Callback<R> getCallBackR(final MutableLiveData<Resource<R>> liveData) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (response == null) {
                    postFail(SERVER_ERROR);
                    return;
                }
                R data = response.body();
                if (isSuccessR(response)) {
                    postSuccessResource(liveData, data);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                String msg = getFailMsg(t);
                postFail(msg);
            }
        };
    }
}
