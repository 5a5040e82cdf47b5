/*
 * Builds a Retrofit instance from overridable hook methods, so a subclass only has to supply the
 * host through getHost. createRetrofit takes the base URL, converter factory, call adapter factory
 * and OkHttp client from these hooks, and getClient in turn reads the timeout and interceptor
 * hooks. The defaults are Gson conversion, RxJava 2 call adapters, 30-second timeouts and one
 * LogInterceptor.
 */
package com.tortalor.network.core;

import androidx.annotation.NonNull;

import com.tortalor.network.core.interceptor.LogInterceptor;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class TemplateNetworkModule {

    /**
     * Each call builds a new OkHttpClient through getClient, so the hooks are read again every
     * time.
     */
    public Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost())
                .addConverterFactory(getConverterFactory())
                .addCallAdapterFactory(getAdapterFactory())
                .client(getClient())
                .build();
    }

    protected OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(getReadTimeoutSeconds(), TimeUnit.SECONDS)
                .connectTimeout(getConnectTimeoutSeconds(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Null entries are skipped. Application interceptors run once per call, while network
        // interceptors run once per network request.
        registerInterceptors().stream().filter(Objects::nonNull).forEach(builder::addInterceptor);
        registerNetworkInterceptors().stream().filter(Objects::nonNull).forEach(builder::addNetworkInterceptor);

        return builder.build();
    }

    protected Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create();
    }

    protected CallAdapter.Factory getAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    protected abstract String getHost();

    protected int getReadTimeoutSeconds() {
        return 30;
    }

    protected int getConnectTimeoutSeconds() {
        return 30;
    }

    /**
     * The default set is immutable, so an override must return a new set, and it must include a
     * LogInterceptor to keep logging.
     */
    @NonNull
    protected Set<Interceptor> registerInterceptors() {
        return Collections.singleton(new LogInterceptor());
    }

    @NonNull
    protected Set<Interceptor> registerNetworkInterceptors() {
        return Collections.emptySet();
    }

}
