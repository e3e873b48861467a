/*
 * Sends every GET and POST of the SDK through one static AsyncHttpClient, so all requests share
 * that client's settings. Each call returns at once, and the handler receives the response later.
 */
package com.selvalin.sdk.union.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The SDK's one HTTP client. Answers reach the handler on the looper of the calling thread.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
