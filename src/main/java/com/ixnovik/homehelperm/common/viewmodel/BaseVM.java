/*
 * Base ViewModel holding one LiveData of Resource. Its helpers post success or failure to it or to
 * any other LiveData passed in, and its shortcuts fetch a ViewModel scoped to a fragment or
 * activity.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class BaseVM<T> extends ViewModel {
    protected  MutableLiveData<Resource<T>> resourceLiveData = new MutableLiveData<>();
    public static final String NET_ERROR="请检查网络连接！";
    public static final String NO_DATA="无更多数据！";
    public static final String SERVER_ERROR ="服务器内部错误！";

    public LiveData<Resource<T>> getResourceLiveData() {
        return resourceLiveData;
    }

    public abstract void getData();

    protected void postFail(String msg) {
        postFailResource(resourceLiveData, msg);
    }

    protected void postSuccess(T result) {
        postSuccessResource(resourceLiveData, result);
    }

    /**
     * Takes a raw MutableLiveData so a failure can be posted to a LiveData of any type; the data
     * part is always null.
     */
    protected void postFailResource(MutableLiveData data, String msg) {
        data.postValue(Resource.error(msg, null));
    }

    protected <R> void postSuccessResource(MutableLiveData<Resource<R>> data, R result) {
        data.postValue(Resource.success(result));
    }

    /**
     * ViewModelProviders returns the same instance for the same owner and class, so repeated calls
     * share state.
     */
    public static <R extends ViewModel> R getViewModel(Fragment fragment, Class<R> className) {
        return ViewModelProviders.of(fragment).get(className);
    }

    public static <R extends ViewModel> R getViewModel(FragmentActivity activity, Class<R> className) {
        return ViewModelProviders.of(activity).get(className);
    }
}
