/*
 * Handles the main-page request. onParse logs the raw reply with Log.d, then parseJson returns an
 * LMessage with nothing set, since its switch has only a default case. The error hooks pass fixed
 * texts to T.ss.
 */
package com.eltetor.http.handler;

import android.util.Log;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;

import org.json.JSONException;

public class MainHandler extends MHandler
{

    /** 查询主页面数据 */
    public static final int URL_QUERY_MAIN_PAGE_DATA= 15321;


    public MainHandler(LActivity act)
    {
        super(act);
    }

    public MainHandler(LFragment fment)
    {
        super(fment);
    }

    @Override
    public LMessage onParse(String response, int id) throws LLoginException, JSONException, Exception
    {
        // The whole reply goes to the debug log under the tag onParse before parsing.
        Log.d("onParse", "接口返回信息 = " + response);
        LMessage msg = this.parseJson(response, id);
        return msg;
    }

    private LMessage parseJson(String response, int requestId) throws JSONException, LLoginException
    {
        LMessage resultMsg = new LMessage();
        switch (requestId)
        {

        default:
            break;
        }
        return resultMsg;
    }

    /**
     * Ignores the id, so the same fixed text is passed for every request.
     */
    @Override
    protected void onNetWorkExc(int id)
    {
        T.ss("网络请求发生异常");
    }

    @Override
    protected void onParseExc(int id)
    {
        T.ss("数据解析发现异常");
    }

    @Override
    protected void onLoginError(int id)
    {
        T.ss("自动登录错误异常");

    }

    @Override
    protected void onLoginNone(int id)
    {
        T.ss("用户并未存有登录帐号异常");

    }

    @Override
    protected void onOtherExc(int id)
    {
        T.ss("其它异常");

    }

    @Override
    protected void onStop(int id)
    {
        L.i("线程停止");
    }
}
