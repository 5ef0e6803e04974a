package com.lorrovio.okhttputils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * What a download turns its answer into, and hears on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Runs on okhttp's worker thread; the other two run on the main thread.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
