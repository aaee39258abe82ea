/*
 * Builds Retrofit REST adapters that use OkHttp with 90-second timeouts and Gson conversion. Type
 * adapters registered on the shared GsonBuilder apply only to adapters built afterwards, because
 * each createClient call creates a fresh Gson from it.
 */
package com.lanranor.mobleeone.contentmanager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class RestManager {
    private String mApiUrl;
    /**
     * Kept across calls so setRegisterTypeAdapter can add adapters before createClient builds its
     * Gson.
     */
    private GsonBuilder mGsonBuilder;

    public RestManager() {
        mGsonBuilder = new GsonBuilder();
    }

    public RestAdapter createClient(String apiUrl) {
        RestAdapter restAdapter = null;
        mApiUrl = apiUrl;
        Gson gson = mGsonBuilder.create();
        Converter converter = new GsonConverter(gson);

        OkHttpClient okHttpClient = new OkHttpClient();

        // Both timeouts are in seconds.
        int seconds = 90;
        okHttpClient.setReadTimeout(seconds, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(seconds, TimeUnit.SECONDS);

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }

        // One new cached pool serves as both the HTTP executor and the callback executor, so
        // callbacks run on pool threads, not the Android main thread.
        Executor executor = Executors.newCachedThreadPool();
        try {
            restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setConverter(converter)
                    .setServer(mApiUrl)
                    .setExecutors(executor, executor)
                    .build();
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned, so callers must check
            // for null.
            e.printStackTrace();
        }
        return restAdapter;
    }

    public void setRegisterTypeAdapter(Type type, Object object) {
        mGsonBuilder.registerTypeAdapter(type, object);
    }
}
