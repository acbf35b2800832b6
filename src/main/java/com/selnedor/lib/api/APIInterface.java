/*
 * Retrofit interface in which each method is a GET under the API base, with its arguments sent as
 * query parameters. For example, getAppExchange("exit", 10) requests
 * api/app-exchange?placement=exit&count=10.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.api.response.ResponseAppLatest;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/** The API's calls, relative to TkRetrofit's prefix URL. */
interface APIInterface {
    @GET("api/app-exchange")
    Call<ResponseAppExchange> getAppExchange(@Query("placement") String placementId, @Query("count") int count);

    @GET("api/app-latest")
    Call<ResponseAppLatest> getAppLatest(@Query("count") int count);
}
