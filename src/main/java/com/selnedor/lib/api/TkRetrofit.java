/*
 * Builds an APIInterface client on Retrofit with Gson conversion, the resolved base URL and
 * 60-second read, connect and write timeouts on OkHttp. Each getSharedApi call builds a new
 * OkHttpClient and Retrofit rather than reusing one.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.download.UrlConstants;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class TkRetrofit {

    private static String prefixUrl = "https://apps.example/";

    private static Retrofit getSharedRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //get 60s for time out
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);

        // resolve leaves the prefix unchanged unless the lockscreen.server system property is set.
        return new Retrofit.Builder().baseUrl(UrlConstants.resolve(prefixUrl)).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
    }

    static APIInterface getSharedApi() {
        return getSharedRetrofit().create(APIInterface.class);
    }
}
