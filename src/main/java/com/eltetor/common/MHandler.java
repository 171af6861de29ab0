package com.eltetor.common;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.net.ILNetworkCallback;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.http.CommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's request handlers. request() sends through MNetwork; the subclass's onParse
 * turns the reply body into an LMessage (background thread), which goes to the ILHandlerCallback
 * (the LActivity / LFragment / LBaseAdapter given to the constructor, or setILHandlerCallback) on
 * the main thread. A failure calls one of the on*Exc hooks and then OnErroListener.work4Error,
 * both on the main thread. The hooks toast the failure unless a handler says otherwise.
 */
public abstract class MHandler implements ILNetworkCallback {

    /**
     * Each handler owns its own MNetwork, so stopRequestThread reaches only calls started through
     * this handler.
     */
    private final MNetwork network = new MNetwork();
    private ILHandlerCallback callback;
    private OnErroListener onErroListener;

    public MHandler(LActivity activity) {
        this.callback = activity;
    }

    public MHandler(LFragment fragment) {
        this.callback = fragment;
    }

    /** the adapter also hears failures through LBaseAdapter.onException */
    public MHandler(LBaseAdapter<?> adapter) {
        this.callback = adapter;
    }

    /** without a callback until setILHandlerCallback */
    public MHandler() {
    }

    /** sends the request; requestId comes back with the result */
    public void request(LReqEntity entity, int requestId) {
        // The handler itself is the network callback, so its onParse, onHandlerUI and onException
        // are called.
        network.request(entity, requestId, this);
    }

    /**
     * Saves the file at url as dir/fileName; the callback then gets an LMessage with arg1 0 and
     * the file's path as obj.
     */
    public void download(String url, String dir, String fileName, int requestId) {
        network.download(url, dir, fileName, requestId, this);
    }

    /** cancels the running requests with this id; each ends in onStop */
    public void stopRequestThread(int requestId) {
        network.stopRequest(requestId);
    }

    public void setILHandlerCallback(ILHandlerCallback callback) {
        this.callback = callback;
    }

    public void setOnErroListener(OnErroListener onErroListener) {
        this.onErroListener = onErroListener;
    }

    /**
     * This runs on a background thread. It must not touch views, and whatever it throws is
     * reported as LOGIN_ERROR or PARSE_EXC.
     */
    @Override
    public abstract LMessage onParse(String response, int requestId) throws LLoginException, JSONException, Exception;

    @Override
    public void onProgress(int count, int current, int requestId) {
    }

    @Override
    public void onHandlerUI(LMessage msg, int requestId) {
        // With no callback set, a result is dropped silently.
        if (callback != null) {
            callback.onResultHandler(msg, requestId);
        }
    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int requestId) {
        switch (state) {
            case NETWORK_EXC:
                onNetWorkExc(requestId);
                break;
            case PARSE_EXC:
                onParseExc(requestId);
                break;
            case LOGIN_ERROR:
                onLoginError(requestId);
                break;
            case STOP:
                onStop(requestId);
                break;
            default:
                onOtherExc(requestId);
                break;
        }
        // The order is: the hook first, then the adapter, then the listener, all on the main
        // thread.
        if (callback instanceof LBaseAdapter) {
            ((LBaseAdapter<?>) callback).onException(state, requestId);
        }
        if (onErroListener != null) {
            onErroListener.work4Error(requestId);
        }
    }

    /** no connection, timeout or an HTTP error status */
    protected void onNetWorkExc(int requestId) {
        T.ss("网络请求发现异常");
    }

    /** onParse could not read the reply */
    protected void onParseExc(int requestId) {
        T.ss("数据解析发现异常");
    }

    /** onParse threw LLoginException */
    protected void onLoginError(int requestId) {
        T.ss("自动登录错误异常");
    }

    /** no stored login (MNetwork never reports it) */
    protected void onLoginNone(int requestId) {
        T.ss("用户并未存有登录帐号异常");
    }

    /** any other failure */
    protected void onOtherExc(int requestId) {
        T.ss("其它异常");
    }

    /** the request was cancelled (stopRequestThread) */
    protected void onStop(int requestId) {
        L.i("线程停止");
    }

    /** arg1 0 on "000000", else 1 and the server message; obj is the response. */
    protected LMessage toMessage(CommonResponse resp) {
        LMessage msg = new LMessage();
        // resp.base must not be null. Otherwise the NullPointerException leaves onParse and the
        // request ends as PARSE_EXC.
        if ("000000".equals(resp.base.code)) {
            msg.setArg1(0);
        } else {
            msg.setArg1(1);
            msg.setStr(resp.base.msg);
        }
        msg.setObj(resp);
        return msg;
    }

    /** whether base.code of the reply is "000000" */
    protected boolean isSuccess(String json) throws JSONException {
        // getJSONObject throws when "base" is missing. A missing code reads as "" and gives false.
        return "000000".equals(new JSONObject(json).getJSONObject("base").optString("code"));
    }

    /** base.msg of the reply */
    protected String getMsg(String json) throws JSONException {
        return new JSONObject(json).getJSONObject("base").optString("msg");
    }

    /** the reply's data as JSON text, or null when it has none */
    protected String getData(String json) throws JSONException {
        JSONObject reply = new JSONObject(json);
        // isNull is true both for a missing key and for a JSON null. An object or array comes back
        // as its JSON text.
        return reply.isNull("data") ? null : reply.get("data").toString();
    }

    /**
     * Told after a failed request (after the on*Exc hook), on the main thread.
     */
    public interface OnErroListener {
        void work4Error(int requestId);
    }
}
