package com.eltetor.common;

import android.os.Handler;
import android.os.Looper;

import com.ZalvoLix.application.LApplication;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.entity.LReqFile;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.net.ILNetworkCallback;
import com.ZalvoLix.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's network (OkHttp). A request is a POST to the app service url + the entity's url (an
 * url starting with "http" is used as given): the JSON body as application/json, or, when the
 * entity has files, multipart/form-data with its params as form fields and each file as a part
 * named "file". The work runs on a background thread, where the reply body goes to the
 * callback's onParse; its LMessage (with the entity's back params as map) goes to onHandlerUI on
 * the main thread. Failures go to onException on the main thread: no connection or an HTTP error
 * status NETWORK_EXC, onParse throwing LLoginException LOGIN_ERROR and any other exception
 * PARSE_EXC, a cancelled request STOP, anything else OTHER_EXC.
 */
public class MNetwork implements ILNetwork {

    private static final String TAG = "MNetwork";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** daemon threads, so that a running request never keeps the process alive */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** the running calls with their request ids */
    private final Map<Call, Integer> calls = new ConcurrentHashMap<Call, Integer>();

    @Override
    public void request(final LReqEntity entity, final int requestId, final ILNetworkCallback callback) {
        final Call call;
        try {
            // A bad url or body throws here, before any thread starts. The failure is still
            // posted, so the callback never hears it inside request().
            call = CLIENT.newCall(new Request.Builder().url(fullUrl(entity.getUrl())).post(buildBody(entity)).build());
        } catch (RuntimeException e) {
            fail(callback, LReqResultState.OTHER_EXC, requestId, e);
            return;
        }
        // The call is registered before it is queued, so a stopRequest made right after request()
        // finds it.
        calls.put(call, requestId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body;
                    try {
                        body = readBody(call);
                    } catch (IOException e) {
                        // Cancelling a call makes execute() throw IOException. isCanceled tells
                        // that apart from a real network failure.
                        fail(callback, call.isCanceled() ? LReqResultState.STOP : LReqResultState.NETWORK_EXC, requestId, e);
                        return;
                    }
                    LMessage msg;
                    try {
                        msg = callback.onParse(body, requestId);
                    } catch (LLoginException e) {
                        fail(callback, LReqResultState.LOGIN_ERROR, requestId, e);
                        return;
                    } catch (Exception e) {
                        fail(callback, LReqResultState.PARSE_EXC, requestId, e);
                        return;
                    }
                    // onParse may return null. The null message still reaches onHandlerUI.
                    if (msg != null && entity.getBackParams() != null) {
                        msg.setMap(entity.getBackParams());
                    }
                    finish(call, callback, msg, requestId);
                } catch (RuntimeException e) {
                    fail(callback, LReqResultState.OTHER_EXC, requestId, e);
                } finally {
                    // The call is removed in finally, on every path, so calls holds only running
                    // requests.
                    calls.remove(call);
                }
            }
        });
    }

    /**
     * Saves the file at url (GET) as dir/fileName in the background; onHandlerUI then gets an
     * LMessage with arg1 0 and the file's path as obj. Failures as for request().
     */
    public void download(String url, final String dir, final String fileName, final int requestId,
            final ILNetworkCallback callback) {
        final Call call;
        try {
            call = CLIENT.newCall(new Request.Builder().url(fullUrl(url)).build());
        } catch (RuntimeException e) {
            fail(callback, LReqResultState.OTHER_EXC, requestId, e);
            return;
        }
        calls.put(call, requestId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(dir, fileName);
                    try {
                        saveBody(call, file, requestId, callback);
                    } catch (IOException e) {
                        // Here too, an IOException after cancel is reported as STOP rather than
                        // NETWORK_EXC.
                        fail(callback, call.isCanceled() ? LReqResultState.STOP : LReqResultState.NETWORK_EXC, requestId, e);
                        return;
                    }
                    LMessage msg = new LMessage();
                    msg.setArg1(0);
                    msg.setObj(file.getAbsolutePath());
                    finish(call, callback, msg, requestId);
                } catch (RuntimeException e) {
                    fail(callback, LReqResultState.OTHER_EXC, requestId, e);
                } finally {
                    calls.remove(call);
                }
            }
        });
    }

    @Override
    public void stopRequest(int requestId) {
        for (Map.Entry<Call, Integer> entry : calls.entrySet()) {
            // The Integer is unboxed, so ids are compared by value. Every running call with this
            // id is cancelled.
            if (entry.getValue() == requestId) {
                entry.getKey().cancel();
            }
        }
    }

    private static String fullUrl(String url) {
        // "https" urls also match the "http" prefix and are used as given.
        return url.startsWith("http") ? url : LApplication.getInstance().getAppServiceUrl() + url;
    }

    /** the JSON body, or multipart form data when the entity has files (text parts are UTF-8) */
    private static RequestBody buildBody(LReqEntity entity) {
        // Only a null file list selects JSON. An empty list still gives a multipart body, holding
        // just the params.
        if (entity.getFiles() == null) {
            return RequestBody.create(JSON, entity.getJson());
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (entity.getParams() != null) {
            for (Map.Entry<String, String> param : entity.getParams().entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (LReqFile file : entity.getFiles()) {
            multipart.addFormDataPart("file", file.getFileName(),
                    RequestBody.create(MediaType.parse(file.getType().getMimeType()), file.getFile()));
        }
        return multipart.build();
    }

    private static String readBody(Call call) throws IOException {
        Response response = call.execute();
        try {
            checkStatus(response);
            // The whole body is read into memory before the response is closed.
            return response.body().string();
        } finally {
            // Closing in finally frees the connection, also when checkStatus throws.
            response.close();
        }
    }

    private static void saveBody(Call call, File file, int requestId, ILNetworkCallback callback) throws IOException {
        Response response = call.execute();
        try {
            checkStatus(response);
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length, so onProgress may get count -1.
            int count = (int) body.contentLength();
            InputStream in = body.byteStream();
            // An existing file with this name is overwritten.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int current = 0;
                int n;
                // Each read returns up to 8192 bytes. For example, a 20000-byte body may report
                // 8192, 16384, then 20000.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // onProgress is called on this background thread, not the main thread.
                    callback.onProgress(count, current, requestId);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    private static void checkStatus(Response response) throws IOException {
        // Any status outside 200-299 becomes an IOException, and so a NETWORK_EXC.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
    }

    /** hands msg to onHandlerUI on the main thread, or STOP when the call was cancelled meanwhile */
    private void finish(Call call, final ILNetworkCallback callback, final LMessage msg, final int requestId) {
        // A call cancelled after its reply arrived reports STOP instead of delivering the result.
        if (call.isCanceled()) {
            fail(callback, LReqResultState.STOP, requestId, null);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onHandlerUI(msg, requestId);
            }
        });
    }

    private void fail(final ILNetworkCallback callback, final LReqResultState state, final int requestId, Exception e) {
        // e is null when the failure is a cancel found by finish.
        L.e(TAG, "request " + requestId + " failed: " + state + (e == null ? "" : " " + e));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onException(state, requestId);
            }
        });
    }
}
