/*
 * Generic paged loader. Subclasses build the request for a page and turn a reply body into items,
 * while this class keeps the page counter and the accumulated items in mData and publishes
 * Resource lists through resourceLiveData. loadDataInitial restarts from page 1 and replaces the
 * items; loadDataAfter asks for the next page and appends to them.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ixnovik.homehelperm.common.viewmodel.Resource;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PageStatusViewModel<T, R> extends ViewModel {
    protected int page;
    protected MutableLiveData<Resource<List<T>>> resourceLiveData = new MutableLiveData<>();
    protected List<T> mData = new ArrayList<>();

    public MutableLiveData<Resource<List<T>>> getResourceLiveData() {
        return resourceLiveData;
    }


    public void loadDataInitial(boolean showLoading) {
        resetPage();
        Call<R> netCall = createNetCall(page);
        // setValue is synchronous and needs the main thread, so the loading state is set before
        // enqueue and before any postValue from the callbacks.
        if (showLoading) resourceLiveData.setValue(Resource.loading(null));
        netCall.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // adapt has to return a list here, since addAll throws on null.
                List<T> list = adapt(response.body());
                mData.clear();
                mData.addAll(list);
                // A copy is posted so observers never hold mData itself.
                resourceLiveData.postValue(Resource.success(new ArrayList<>(mData)));
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {

                String errorMessage = "";
                if (t instanceof SocketTimeoutException) {
                    // Only a timeout gets a message; any other failure posts an error with an
                    // empty message.
                    errorMessage = "请检查网络连接!";
                }

                resourceLiveData.postValue(Resource.error(errorMessage, null));

            }
        });
    }

    protected abstract List<T> adapt(R body);

    public void loadDataAfter() {
        createNetCall(page + 1).enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                List<T> list = new ArrayList<>();
                list.addAll(mData);
                // The new page's items go after the ones already held, and the combined list
                // replaces mData.
                list.addAll(adapt(response.body()));

                mData.clear();
                mData.addAll(list);

                resourceLiveData.postValue(Resource.success(list));

                // page grows only after a successful reply, so a failed load leaves it unchanged
                // and the next call asks for the same page again; for example, after
                // loadDataInitial page is 1, loadDataAfter asks for 2, and on success page becomes
                // 2.
                page++;
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                resourceLiveData.postValue(Resource.error("", null));
            }
        });

    }

    public void resetPage() {
        page = 1;
    }

    protected abstract Call<R> createNetCall(int page);


}
