/*
 * Turns Retrofit results into RequestCallback calls. A body that is a ResponseServer with hasError
 * set goes to onFailure with its messages and errors, and any other non-null body goes to
 * onResponse. A missing body or a transport failure goes to onFailure with the single code "1001".
 * setCallback must run before Retrofit delivers a result, because both handlers call the stored
 * callback directly.
 */
package com.selnedor.lib.api;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class ResponseCallback<T> implements Callback<T> {

    private RequestCallback<T> callback;
    private String ERROR_RESPONSE_NULL = "1001";

    void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response != null && response.body() != null) {
            if (response.body() instanceof ResponseServer) {
                ResponseServer result = (ResponseServer) response.body();
                if (!result.hasError)
                    callback.onResponse(response.body());
                else {
                    if (result.getMessages() != null)
                        callback.onFailure(result.getMessages(), result.getErrors());
                    else callback.onFailure("Get Message By Code", result.getErrors());
                }
            } else
                callback.onResponse(response.body());
        } else if (response != null && response.raw() != null) {
            // A response that has no parsed body but still has a raw HTTP response gets the same
            // code as a null response.
            callback.onFailure("Message Code here", new String[]{ERROR_RESPONSE_NULL});
        } else {
            callback.onFailure("Response Null", new String[]{ERROR_RESPONSE_NULL});
        }
    }

    @Override
    public void onFailure(Throwable t) {
        callback.onFailure(errorMessageFromThrowable(t), new String[]{ERROR_RESPONSE_NULL});
    }

    public static String errorMessageFromThrowable(Throwable throwable) {
        // Only a socket timeout gets its own message; any other throwable, or null, gets the
        // generic one.
        if (throwable != null && throwable instanceof SocketTimeoutException)
            return "MEssage SocketTimeout Here";
        else return "Error occurs. Please try again later!";
    }
}
