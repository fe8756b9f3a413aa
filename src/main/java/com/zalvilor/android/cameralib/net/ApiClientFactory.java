package com.zalvilor.android.cameralib.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app's REST servers, all on one shared OkHttp client.
 */
public class ApiClientFactory {

    private static final int TIMEOUT_SECONDS = 15;

    private static OkHttpClient sHttpClient;

    private final String mBaseUrl;
    private Retrofit mRetrofit;

    public ApiClientFactory(Context context, String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static ApiClientFactory getInstance(Context context, String baseUrl) {
        return new ApiClientFactory(context, baseUrl);
    }

    public static ApiClientFactory newInstance(Context context, String baseUrl) {
        return new ApiClientFactory(context, baseUrl);
    }

    public static ApiClientFactory create(Context context, String baseUrl) {
        return new ApiClientFactory(context, baseUrl);
    }

    /**
     * A factory without base URL, for plain HTTP calls through {@link #getHttpClient}.
     */
    public static ApiClientFactory getInstance(Context context) {
        return new ApiClientFactory(context, null);
    }

    public static Retrofit.Builder createClient(Context context, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sharedClient())
                .addConverterFactory(GsonConverterFactory.create());
    }

    private static synchronized OkHttpClient sharedClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }

    /**
     * The shared client, or one built from the given builder.
     */
    public OkHttpClient getHttpClient(OkHttpClient.Builder builder) {
        return builder == null ? sharedClient() : builder.build();
    }

    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = createClient(null, mBaseUrl).build();
        }
        return mRetrofit;
    }

    public Retrofit getAdapter() {
        return getRetrofit();
    }

    public Retrofit getClient() {
        return getRetrofit();
    }
}
