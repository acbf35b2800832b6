package com.selnedor.lib.api;

/** What a caller of APIServices gets: the response body, or an error message with its codes. */
public interface RequestCallback<T> {
    void onResponse(T result);

    void onFailure(String errorMessage, String[] errors);
}
