package com.lorrovio.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one asynchronous HTTP client every screen posts its backend requests through.
 */
public class HttpClient {

    /**
     * One client for the whole process, so all requests share its thread pool and settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Returns at once, and responseHandler gets the result later.
        client.post(url, params, responseHandler);
    }
}
