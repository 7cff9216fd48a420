/*
 * Retrofit asks this factory for an adapter for each service method. get accepts only
 * LiveData<ApiResponse<T>> return types and returns an adapter whose responseType T is the type
 * the converters deserialize the body into. adapt then wraps each Call in its own LiveData, which
 * enqueues the call on its first activation and posts the result wrapped by ApiResponse.create.
 */
package com.ixnovik.homehelperm.core.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts interface methods returning LiveData&lt;ApiResponse&lt;T&gt;&gt;. The call is enqueued once,
 * when the LiveData first becomes active, and its outcome is posted as ApiResponse.create(...).
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next adapter factory, so Call<String> methods keep
        // the default adapter.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold ApiResponse<T>");
        }
        // For LiveData<ApiResponse<DataResp<User>>> this unwraps two levels and passes on
        // DataResp<User>.
        return new LiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) observableType));
    }

    static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResponse<R>> adapt(final Call<R> call) {
            return new LiveData<ApiResponse<R>>() {
                AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    // Only the first activation enqueues the call. A later onActive, after
                    // observers leave and come back, gets the already posted value instead of a
                    // second request.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(Call<R> call, Response<R> response) {
                                // Non-2xx responses also arrive here, and create tells success
                                // from error by the status code. postValue may be called from any
                                // thread.
                                postValue(ApiResponse.create(response));
                            }

                            @Override
                            public void onFailure(Call<R> call, Throwable throwable) {
                                // Transport failures become an ApiErrorResponse. The explicit <R>
                                // sets the type for the Throwable overload.
                                postValue(ApiResponse.<R>create(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
