/*
 * Loads a list page by page over Retrofit and publishes it as a Resource through one LiveData.
 * Subclasses build the request for a page number and convert the body into items. loadDataInitial
 * restarts at page 1 and emits SUCCESS, while loadDataAfter fetches the next page and emits DONE.
 * Both share the call field, so starting one cancels any request still pending.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BasePageViewModel<T, R> extends ViewModel {

    /**
     * Last accepted page; reset to 1, and raised only by an accepted loadDataAfter response.
     */
    protected int page;
    public static final String NET_ERROR="请检查网络连接！";
    public static final String NO_DATA="无更多数据！";
    public static final String SERVER_ERROR ="服务器内部错误！";
    protected MutableLiveData<Resource<List<T>>> resourceLiveData = new MutableLiveData<>();
    protected Call<R> call;
    /**
     * Refilled on each accepted response; observers get a copy, never this list.
     */
    protected List<T> mData = new ArrayList<>();

    public MutableLiveData<Resource<List<T>>> getResourceLiveData() {
        return resourceLiveData;
    }

    /**
     * Restarts at page 1. Any call still in flight is cancelled first, so neither its late response
     * nor its cancellation reaches the fresh list.
     */
    public void loadDataInitial(boolean showLoading) {
        resetPage();
        if (call != null) {
            call.cancel();
        }
        call = createNetCall(page);
        if (call == null) return;
        if (showLoading) {
            // Uses setValue, so this method must run on the main thread.
            resourceLiveData.setValue(Resource.<List<T>>loading(null));
        }
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // A response rejected by isSuccess posts nothing.
                if (isSuccess(response)) {
                    mData.clear();
                    mData.addAll(adapt(response.body()));
                    List<T> list = new ArrayList<>();
                    list.addAll(mData);
                    postSuccess(list);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // This is the callback's own call, so one cancelled by a newer load ends silently.
                if (call.isCanceled()) return;
                String msg = getFailMsg(t);
                postFail(msg);
            }
        });
    }

    public void loadDataAfter() {
        if (call != null) {
            call.cancel();
        }
        // With page 1 this asks for page 2. page becomes 2 only on an accepted response, so after
        // a failure the next call retries page 2.
        call = createNetCall(page + 1);
        if (call == null) return;
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (isSuccess(response)) {
                    page++;
                    // The posted list holds only this page's items.
                    mData.clear();
                    mData.addAll(adapt(response.body()));
                    List<T> list = new ArrayList<>();
                    list.addAll(mData);
                    postSuccess2(list);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                if (call.isCanceled()) return;
                String msg = getFailMsg(t);
                postFail(msg);
            }
        });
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

    protected abstract Call<R> createNetCall(int page);


    /**
     * By default every response is accepted; override to filter.
     */
    protected boolean isSuccess(Response<R> response) {

        return true;

    }


    protected abstract List<T> adapt(R body);

    protected void postFail(String msg) {
        resourceLiveData.postValue(Resource.<List<T>>error(msg, null));
    }

    protected void postSuccess(List<T> result) {
        resourceLiveData.postValue(Resource.success(result));
    }

    protected void postSuccess2(List<T> result) {
        resourceLiveData.postValue(Resource.success2(result));
    }


    public void resetPage() {
        page = 1;
    }


    /**
     * Callback that only logs the body or error message under TAG.
     */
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

}
