/*
 * Feeds the Paging library from a paged Retrofit API, keyed by page number. loadInitial requests
 * firstPageIndex, and loadAfter requests the page it is given. Each step posts LOADING, then DONE
 * when the subclass reports the last page or SUCCESS otherwise. A failure posts a status that
 * tells initial loads from later ones and server errors from network errors. Subclasses build the
 * request, convert the body to items and decide which page is the last.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.PageKeyedDataSource;
import android.support.annotation.NonNull;

import com.ixnovik.homehelperm.core.net.response.Status;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description ：列表数据获取
 */

public abstract class PagedDataSource<R, T> extends PageKeyedDataSource<Long, T> {

    private MutableLiveData<Status> statusMutableLiveData;
    /**
     * Page number of the first load; 1 unless another is given.
     */
    private final long firstPageIndex;


    public PagedDataSource(long index) {
        this.firstPageIndex = index;
        statusMutableLiveData = new MutableLiveData<>();
    }

    public PagedDataSource() {
        this(1);
    }

    @NonNull
    protected abstract Call<R> createNetCall(long index, int loadSize);

    protected abstract boolean isLast(Long page, R result);

    protected abstract List<T> adapt(R result);

    /**
     * Uses postValue, so the status can be posted from the Paging library's background threads.
     */
    private void postStatus(Status status) {
        statusMutableLiveData.postValue(status);
    }

    @Override
    public void  loadInitial(@NonNull LoadInitialParams<Long> params, @NonNull final  LoadInitialCallback<Long, T> callback) {
        postStatus(Status.LOADING);
        // The initial load always uses firstPageIndex. The next key is firstPageIndex + 1 (none when
        // the first page is the last), and no previous key is given.
        Call<R> call = createNetCall(firstPageIndex,params.requestedLoadSize);
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (response.isSuccessful()) {
                    boolean isLast = isLast(firstPageIndex, response.body());
                    postStatus(isLast ? Status.DONE : Status.SUCCESS);
                    List<T> list = adapt(response.body());
                    callback.onResult(list, null, isLast ? null : firstPageIndex+1);
                } else {
                    // On a failed load the callback is not called, so the list receives nothing
                    // from this attempt.
                    postStatus(Status.FAIL_INIT_SERVER);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                postStatus(Status.FAIL_INIT_NET);
            }
        });
    }

    /**
     * No previous key is ever handed to the Paging library, so nothing is loaded before the first
     * page.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Long> params, @NonNull LoadCallback<Long, T> callback) {
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params, @NonNull final LoadCallback<Long, T> callback) {

        postStatus(Status.LOADING);
        Call<R> call = createNetCall(params.key,params.requestedLoadSize);
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (response.isSuccessful()) {

                    postStatus(isLast(params.key, response.body()) ? Status.DONE: Status.SUCCESS);
                    List<T> list = adapt(response.body());
                    // Key k loads page k and offers k+1 as the next key. For example, key 2 with a
                    // body that is not the last yields next key 3; a last body yields null, which
                    // ends paging.
                    callback.onResult(list, isLast(params.key, response.body()) ? null : params.key+1);
                } else {
                    postStatus(Status.FAIL_SERVER);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                postStatus(Status.FAIL_NET);
            }
        });
    }

    public LiveData<Status> getStatusLiveData() {
        return statusMutableLiveData;
    }


}
