package com.zcyun.machtalk.http;

/**
 * Stand-in for the device-cloud SDK's HTTP result callback.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailed(String error);
}
