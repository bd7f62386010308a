/*
 * Builds one Retrofit instance over an OkHttp client that carries an EncodingInterceptor, so every
 * call made through it passes through that interceptor. It uses the instance to send the
 * asynchronous version-check request declared in IslandApi, and Gson turns the JSON reply into a
 * map.
 */
package com.dalderen.dynamicisland.net;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private final Retrofit mRetrofit;

    public ApiManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new EncodingInterceptor("GBK"));
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://www.appserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    public void checkVersion(Callback<Map<String,Object>> callback){
        // A new service proxy is made on each call, and the request is enqueued, so the result
        // reaches the callback later instead of being returned.
        IslandApi api = mRetrofit.create(IslandApi.class);
        Call<Map<String,Object>> call = api.checkVersion();
        call.enqueue(callback);
    }
}
