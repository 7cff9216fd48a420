/*
 * Serves data from a local LiveData source and refreshes it from the network when shouldFetch
 * asks, exposing progress as a Resource through one MediatorLiveData. It starts at LOADING, reads
 * the local source once, then either streams that source as SUCCESS or calls fetchFromNetwork. A
 * fetch shows local data as LOADING. A successful body is saved on the disk executor and the
 * reloaded source is streamed as SUCCESS; an error emits FAIL with its message. reload repeats the
 * start-up path, and result is changed through setValue, so these paths belong on the main thread.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnovik.homehelperm.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

public abstract class NetworkBoundResource<R,T> {

    private String TAG= NetworkBoundResource.class.getSimpleName();

    protected final MediatorLiveData<Resource<T>> result = new MediatorLiveData();

    /**
     * Current local source; replaced after each save and by reload, and attached to or detached
     * from result as the phase changes.
     */
    LiveData<T> dbSource ;

    public NetworkBoundResource() {
        //初始化第一步 loading状态
        result.setValue(Resource.<T>loading(null));
        dbSource = loadFromDb();
        result.addSource(dbSource, new Observer<T>() {
            @Override
            public void onChanged(@Nullable final  T data) {
                // Detached after the first value so the decision runs only once. MediatorLiveData
                // also refuses to re-add a source that is still attached with another observer.
                result.removeSource(dbSource);
                //是否需要访问网络
                if (shouldFetch(data)) {
                    Log.e(TAG, "fetchFromNetwork");
                    //需要的话就访问网络
                    fetchFromNetwork();
                } else {
                    Log.e(TAG, "fetchFromLocal");
                    //不要的话就直接使用本地的数据
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T newData) {
                            setValue(Resource.success(newData));
                        }
                    });
                }
            }
        });
    }


    /**
     * 是否需要访问网络
     *
     * @param data
     * @return true 访问
     */
    protected abstract boolean shouldFetch(@Nullable T data);

    @NonNull
    public final LiveData<Resource<T>> asLiveData() {
        return result;
    }

    @NonNull
    protected abstract LiveData<ApiResponse<R>> createNetCall();

    protected abstract LiveData<T> loadFromDb();

    protected abstract void saveCallResult(R data);

    /**
     * 已经获得数据，通知UI修改；
     * fetchData
     * 将网络数据缓存到dbSource中，然后通过dbSource通知UI刷新
     */
    protected void fetchFromNetwork() {
        final LiveData<ApiResponse<R>> apiResponseCall = createNetCall();
        // Add the data source again to show this data again.
        result.addSource(dbSource, new Observer<T>() {
            @Override
            public void onChanged(@Nullable final T newData) {
                //此时返回的还是从本地获取的数据
                setValue(Resource.loading(newData));
            }
        });

        //watch for our call to refresh
        //监听更新调用。
        result.addSource(apiResponseCall, new Observer<ApiResponse<R>>() {
            @Override
            public void onChanged(@Nullable final ApiResponse<R> apiResponse) {
                //take awya this listensers because we just finished the fetch
                result.removeSource(dbSource);
                // With no source left attached, a response that is neither success nor error, null
                // included, leaves result at its last value.
                result.removeSource(apiResponseCall);

                //we do another check for errors here in case the api response was null
                //mainThread
                if (apiResponse instanceof ApiSuccessResponse) {
                    final ApiSuccessResponse<R> apiSuccessResponse = (ApiSuccessResponse<R>)apiResponse;
                    // saveCallResult runs on the single disk thread; the main-thread reload is
                    // queued only after it returns.
                    ExecutorManager.getInstance().disk().execute(new Runnable() {
                        @Override
                        public void run() {
                            //Call the abstract method,子线程
                            saveCallResult(apiSuccessResponse.data);
                            ExecutorManager.getInstance().main().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Reassigned on the main thread, the only thread where
                                    // addSource may be called.
                                    dbSource = loadFromDb();
                                    result.addSource(dbSource, new Observer<T>() {
                                        @Override
                                        public void onChanged(@Nullable T data) {
                                            setValue(Resource.success(data));
                                        }
                                    });
                                }
                            });

                        }
                    });
                } else if (apiResponse instanceof ApiErrorResponse) {
                    // Hook for subclasses; the default does nothing.
                    onFetchFailed();
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T data) {
                            // The error carries null data; each later change of the local source
                            // emits the same error again.
                            setValue(Resource.<T>error(((ApiErrorResponse) apiResponse).msg,null));
                        }
                    });
                }
            }
        });
    }

    protected final void setValue(Resource resourceData) {
        // result is never null here, because the constructor sets LOADING first. A new value is
        // skipped only when equals reports a match.
        if (!result.getValue().equals(resourceData)) {
            result.setValue(resourceData);
        }
    }

    protected void onFetchFailed(){
    }


    public void reload() {

        // Detaches the current local source so it can be re-added, then repeats the start-up path
        // with a fresh loadFromDb.
        result.removeSource(dbSource);
        result.setValue(Resource.<T>loading(null));
        //初始化第一步 loading状态
        dbSource = loadFromDb();
        result.addSource(dbSource, new Observer<T>() {
            @Override
            public void onChanged(@Nullable final T data) {
                // The same one-shot decision as in the constructor.
                result.removeSource(dbSource);
                //是否需要访问网络
                if (shouldFetch(data)) {
                    Log.e(TAG, "fetchFromNetwork");
                    //需要的话就访问网络
                    fetchFromNetwork();
                } else {
                    Log.e(TAG, "fetchFromLocal");
                    //不要的话就直接使用本地的数据
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T newData) {
                            setValue(Resource.success(newData));
                        }
                    });
                }
            }
        });

    }
}
