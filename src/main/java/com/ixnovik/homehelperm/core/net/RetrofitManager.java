package com.ixnovik.homehelperm.core.net;

import com.ixnovik.homehelperm.HomeHelperApp;
import com.ixnovik.homehelperm.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit instances of the backend. The base URL is the string resource base_url;
 * the JVM's proxy settings (http.proxyHost/http.proxyPort) are honoured by OkHttp.
 */
public class RetrofitManager {
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static RetrofitManager instance;
    private final OkHttpClient client;
    private final Retrofit retrofit;
    /**
     * Built on the first getDown() call.
     */
    private Retrofit down;

    private RetrofitManager() {
        // One client for both Retrofit instances, so they share its connection pool and its proxy
        // handling.
        client = new OkHttpClient();
        // Scalars first, so Call<String> gets the raw body; Gson for the beans and PostParam.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    private static String getBaseUrl() {
        // Needs the app's context, so getInstance must not run before HomeHelperApp.getContext()
        // returns one.
        return HomeHelperApp.getContext().getString(R.string.base_url);
    }

    public <T> T getServiceClass(Class<T> cls) {
        return retrofit.create(cls);
    }

    /**
     * Creates the service on the given Retrofit, e.g. getDown(), instead of this manager's own.
     */
    public <T> T getServiceClass(Retrofit retrofit, Class<T> cls) {
        return retrofit.create(cls);
    }

    /**
     * Retrofit for the APK download (@Url, Call&lt;ResponseBody&gt;).
     */
    public synchronized Retrofit getDown() {
        if (down == null) {
            // Has no converter or LiveData adapter factories, so its services can only use
            // Retrofit's built-in bodies such as ResponseBody.
            down = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .build();
        }
        return down;
    }
}
