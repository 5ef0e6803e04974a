/*
 * GetBuilder collects the URL and tag into a GET request. RequestCall copies the shared client
 * with newBuilder, so timeouts set on one call leave other calls unchanged while they still share
 * its connections and threads. execute enqueues the call; parsing runs on okhttp's background
 * thread, and success or error is posted to the main Looper.
 */
package com.lorrovio.okhttputils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads over one shared okhttp client: OkHttpUtils.get().url(url).build().execute(callback);
 * the callback's results are delivered on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {

        private final Request.Builder request = new Request.Builder();

        public GetBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public GetBuilder url(String url) {
            request.url(url);
            return this;
        }

        public RequestCall build() {
            // url must have been set, or okhttp's build throws.
            return new RequestCall(request.get().build());
        }
    }

    public static class RequestCall {

        private final Request request;
        /**
         * Timeouts must be set before execute, which builds the client from this builder.
         */
        private final OkHttpClient.Builder clientBuilder = client.newBuilder();

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            clientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            clientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            clientBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            clientBuilder.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(request, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response body = response) {
                        if (!body.isSuccessful()) {
                            // Non-2xx answers never reach parseNetworkResponse; they become
                            // onError with "HTTP " and the code, e.g. "HTTP 404".
                            throw new IOException("HTTP " + body.code());
                        }
                        // Runs on the background thread and must read the body completely, since
                        // try-with-resources closes the response when this block ends. Any
                        // exception from it goes to onError.
                        T result = callback.parseNetworkResponse(body);
                        mainHandler.post(() -> callback.onResponse(result));
                    } catch (Exception e) {
                        mainHandler.post(() -> callback.onError(request, e));
                    }
                }
            });
        }
    }

    /**
     * Package-private so that FileCallBack can post progress from the download thread.
     */
    static void onMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
