/*
 * Lifecycle hooks that RequestManager calls for a request (start, success with the raw body,
 * failure, finish); each defaults to doing nothing.
 */
package com.net;

/**
 * 描述：网络请求结果的回调
 */
public abstract class ActionCallback {

    public void onStart() {
    }

    /**
     * 请求响应成功
     */
    public void onSuccess(String json) {
    }

    /**
     * 请求失败
     */
    public void onFaild(String resultCode) {
    }

    /**
     * 网络请求结束
     */
    public void onFinish() {

    }

}
