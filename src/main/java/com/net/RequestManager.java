/*
 * Lazily created holder of one OkHttpClient that runs Request objects asynchronously. The client
 * has 30-second connect and read timeouts, retries on connection failure, and a disk cache under
 * the app's external cache dir. enqueue calls onStart, builds and enqueues the call, and routes
 * OkHttp's background callbacks through Dispatch. The ActionCallback hooks are posted with no
 * delay: success or failure first, then onFinish.
 */
package com.net;

import com.ZalvoLix.application.LApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestManager {
    private static final String TAG = "RequestManager";

    private static RequestManager requestManager;

    public static final int TIME_OUT = 30;
    private OkHttpClient okHttpClient;

    private final String NET_ERROR = "网络异常，请检查网络";

    private final String SUCCESS_CODE = "000000";


    private RequestManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接超时时间
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置读取超时时间
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        //是否请求失败后重试
        builder.retryOnConnectionFailure(true);
        //创建缓存目录
        File cacheDir = LApplication.getInstance().getExternalCacheDir();
        File httpCacheDir = new File(cacheDir, "http");
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }
        //设置Http缓存
        Cache cache = new Cache(httpCacheDir, 50 * 1024 * 1024);
        builder.cache(cache);

        okHttpClient = builder.build();
    }

    public static RequestManager getInstance() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }


    /**
     * onStart runs synchronously on the caller's thread, before the request is built; the caller
     * can cancel the returned Call.
     */
    public Call enqueue(final Request request) {
        request.getUrl();
        final ActionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onStart();
        }
        Call call = okHttpClient.newCall(request.buildRequest());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //原始的json字符串
                handleResponse(request, response);
            }
        });
        return call;
    }

    private void handleFailure(Request request, final Exception e) {
        final ActionCallback callback = request.getCallback();
        e.printStackTrace();
        if (callback != null) {
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    // OkHttp fails cancelled calls with an IOException whose message is Canceled;
                    // those calls get neither onFaild nor onFinish.
                    if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
                        //取消的时候并不用回调任何东西
                    } else {
                        callback.onFaild(NET_ERROR);
                        callback.onFinish();
                    }
                }
            }, 0);
        }
    }

    /**
     * Any HTTP status whose body reads successfully goes to onSuccess; only an exception while
     * reading it is reported through onFaild with the network error text.
     */
    private void handleResponse(Request request, Response response) {
        final ActionCallback callback = request.getCallback();
        try {
            // string() reads the whole body and closes it, so the body is read only once here.
            final String data = response.body().string();
            final String temp = data;
            if (callback == null) {
                return;
            }
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(temp);
                }
            }, 0);
        } catch (final Exception e) {
            if (callback != null) {
                Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFaild(NET_ERROR);
                    }
                }, 0);
            }
        }
        // Posted after the success or failure runnable, even when reading failed; on the failure
        // path, by contrast, cancellation skips onFinish.
        if (callback != null) {
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, 0);
        }

    }

}
