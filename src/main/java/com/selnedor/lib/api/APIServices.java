/*
 * Starts each API call asynchronously on the shared Retrofit API from TkRetrofit. A
 * ResponseCallback receives the outcome and forwards it to the caller's RequestCallback. Both
 * methods return at once, and the result arrives later.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.api.response.ResponseAppLatest;

/** The API calls the app makes; answers reach the callback on the main thread. */
public class APIServices {

    public static void getAppExchange(String placementId, int count, RequestCallback callback) {
        ResponseCallback<ResponseAppExchange> responseCallback = new ResponseCallback<>();
        responseCallback.setCallback(callback);
        // The wrapper gets the caller's callback before enqueue, since the answer may arrive any
        // time after the call is queued.
        TkRetrofit.getSharedApi().getAppExchange(placementId, count).enqueue(responseCallback);
    }

    public static void getAppLatest(int count, RequestCallback callback) {
        ResponseCallback<ResponseAppLatest> responseCallback = new ResponseCallback<>();
        responseCallback.setCallback(callback);
        TkRetrofit.getSharedApi().getAppLatest(count).enqueue(responseCallback);
    }
}
