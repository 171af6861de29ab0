/*
 * Builder for one HTTP call. The fluent setters collect the method, url, params, headers, files
 * and an ActionCallback, and buildRequest turns them into an OkHttp request that RequestManager
 * sends. GET and DELETE put URL-encoded params into the query string. POST sends them as a form
 * body, or as multipart when files are attached, and PUT sends a form body. Every built request is
 * marked no-store, and getSign separately hashes sorted, encoded params.
 */
package com.net;

import com.eltetor.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request {

    public static final String KET_CHANNELS             = "channels";
    public static final String KEY_APP_ID               = "appId";

    public static final String VALUE_CHANNELS             = "channels";
    public static final String VALUE_APP_ID               = "YOUR_APP_ID";

    private static final String TAG = "Request";

    private static final String DELETE = "DELETE";
    private static final String PUT = "PUT";
    private static final String POST = "POST";
    private static final String GET = "GET";

    /**
     * GET unless post(), put() or delete() is called; the last such call wins.
     */
    private String method = GET;
    private String url;
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> headers = new HashMap<>();
    private boolean signature = true;
    private ActionCallback callback;
    private Map<String, File> files = new HashMap<>();

    private Request() {
    }

    public static Request newInstance() {
        return new Request();
    }

    public Request get() {
        method = GET;
        return this;
    }

    public Request post() {
        method = POST;
        return this;
    }

    public Request put() {
        method = PUT;
        return this;
    }

    public Request delete() {
        method = DELETE;
        return this;
    }

    public Request file(String name, File file) {
        files.put(name, file);
        return this;
    }

    public Request url(String url) {
        this.url = url;
        return this;
    }


    public Request addParams(String name, Object obj) {
        params.put(name, obj);
        return this;
    }

    /**
     * Replaces the map rather than copying it, and POST and PUT builds clear it afterwards, so the
     * caller's map is emptied.
     */
    public Request params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public Request addHeaders(String name, Object obj) {
        headers.put(name, obj);
        return this;
    }

    public Request headers(Map<String, Object> headers) {
        this.headers = headers;
        return this;
    }

    public Request signature(boolean signature) {
        this.signature = signature;
        return this;
    }

    public Request callback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Mutates url and, for POST and PUT, empties params, so each instance should be built once; a
     * second GET build would append the query again.
     */
    okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        handleBaseParams();
        //根据请求方式 封装不同的请求
        switch (method) {
            case GET:
                handleUrl(handleParams());
                break;
            case POST:
                handlePostRequest(builder);
                break;
            case PUT:
                handlePutRequest(builder);
                break;
            case DELETE:
                handleDeleteRequest(builder);
                handleUrl(handleParams());
                break;
            default:
                handleUrl(handleParams());
                break;
        }
        handleHeader(builder);
        //设置url
        builder.url(url);
        return handleCache(builder);
    }

    private void handlePostRequest(okhttp3.Request.Builder builder) {
        MediaType TEXT = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body;
        // With files, each param value goes in as its toString text, and each file goes in as a
        // part named by its key, typed image/png.
        if (!files.isEmpty()) {
            //创建一个请求体
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                multipartBuilder.addFormDataPart(key, params.get(key).toString());
            }
            for (String key : files.keySet()) {
                multipartBuilder.addFormDataPart(key, files.get(key).getName(), RequestBody.create(MediaType.parse("image/png"), files.get(key)));
            }
            body = multipartBuilder.build();
        } else {
            String content = handleParams();
            // An empty param map makes mapToUrlString return null, so the body falls back to an
            // empty string.
            body = RequestBody.create(TEXT, content == null ? "" : content);
        }
        builder.post(body);
        params.clear();
    }

    private void handlePutRequest(okhttp3.Request.Builder builder) {
        MediaType TEXT = MediaType.parse("application/x-www-form-urlencoded");
        //创建一个请求体
        RequestBody body = RequestBody.create(TEXT, handleParams());
        builder.put(body);
        params.clear();
    }

    /**
     * The body is always empty; buildRequest then appends the params to the URL instead.
     */
    private void handleDeleteRequest(okhttp3.Request.Builder builder) {
        MediaType TEXT = MediaType.parse("application/x-www-form-urlencoded");
        //创建一个请求体
        RequestBody body = RequestBody.create(TEXT, "");
        builder.delete(body);
    }

    private void initHeader() {

    }

    private void handleHeader(okhttp3.Request.Builder builder) {
        initHeader();
        for (String key : headers.keySet()) {
            Object value = headers.get(key);
            // Null header values are sent as empty strings.
            if (value == null) {
                value = "";
            }
            builder.addHeader(key, value.toString());
        }
    }

    private void handleBaseParams() {

    }

    private String handleParams() {
        for (String key : params.keySet()) {
        }
        // Keys and values are UTF-8 URL-encoded in HashMap order; for example {q="a b"} gives
        // q=a+b.
        return MapUtils.mapToUrlString(params);
    }

    /**
     * 根据参数获取签名
     */
    public static String getSign(Map<String, Object> signParams) {
        // Keys are sorted and encoded, then a trailing & is added before hashing: {b=2, a=1}
        // hashes a=1&b=2&, and the hex digest is lowercased.
        String signParamsStr = MapUtils.mapToUrlString(signParams, true) + "&";
        return MD5Util.getMD5(signParamsStr).toLowerCase();
    }


    /**
     * Adds ? or & before the query: /p with a=1 becomes /p?a=1, and /p?x=1 becomes /p?x=1&a=1.
     * Blank params still leave that separator at the end.
     */
    private void handleUrl(String params) {
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("?")) {
            url += "&";
        }
        if (!StringUtils.isBlank(params)) {
            url += params;
        }
    }

    private okhttp3.Request handleCache(okhttp3.Request.Builder builder) {
        //设置缓存
        CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
        // noStore keeps this response out of the disk cache that RequestManager configures.
        cacheControlBuilder.noStore();
        CacheControl cacheControl = cacheControlBuilder.build();
        okhttp3.Request request = builder.cacheControl(cacheControl).build();
        return request;
    }


    public String getMethod() {
        return method;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }
}
