/*
 * Parses JSON replies for the gift, integral and exchange requests into LMessage results, choosing
 * the response type from the request id passed to onParse. List-shaped replies use CommonListResp,
 * the gift detail uses CommonBeanResp, and the two write operations use CommonMapResp. Each case
 * sets arg1 to 0 when base.code is "000000", otherwise copies base.msg into str, and attaches the
 * parsed response as obj. IntegralOperateHandler drives URL_INTEGRAL_OPERATE through this class,
 * and onNetWorkExc stays silent for that id.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.http.response.CommonMapResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * 免费赠送 积分有礼
 */
public class FreeGiftIntegralHandler extends MHandler
{

    /**
     * Ids selecting parse branches in parseJson; URL_INTEGRAL_OPERATE is also the id
     * IntegralOperateHandler sends and checks in its callback.
     */
    public static final int URL_QUERY_GIFT_LIST = 15901;// 赠品列表

    public static final int URL_QUERY_INTEGRAL_HISTORY = 15902;// 积分历史

    public static final int URL_QUERY_GIFT_DETAIL = 15903;// 赠品详情

    public static final int URL_QUERY_INTEGRAL_RULE= 15904;// 积分规则

    public static final int URL_INTEGRAL_OPERATE= 15905;// 积分增加 运营接口

    public static final int URL_GIFT_EXCHANGE= 15906;// 兑换赠品

    public static final int URL_GIFT_EXCHANGE_HISTORY= 15907;// 兑换历史

    public FreeGiftIntegralHandler()
    {
        super();
    }

    public FreeGiftIntegralHandler(LActivity act)
    {
        super(act);
    }

    public FreeGiftIntegralHandler(LFragment fment)
    {
        super(fment);
    }

    @Override
    public LMessage onParse(String response, int id) throws LLoginException, JSONException, Exception
    {
        LMessage msg = this.parseJson(response, id);
        return msg;
    }

    private LMessage parseJson(String response, int requestId) throws JSONException, LLoginException
    {
        LMessage resultMsg = new LMessage();
        switch (requestId)
        {
        // Four different queries are parsed into the same list of FreeGiftBean, so callers tell
        // them apart only by the request id.
        case URL_QUERY_GIFT_LIST:
        case URL_QUERY_INTEGRAL_HISTORY:
        case URL_QUERY_INTEGRAL_RULE:
        case URL_GIFT_EXCHANGE_HISTORY:
            CommonListResp<FreeGiftBean> resps = JsonUtils.fromJson(response, new TypeToken<CommonListResp<FreeGiftBean>>()
            {
            });
            if ("000000".equals(resps.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(resps.base.msg);
            }
            /** 设置返回实体 */
            resultMsg.setObj(resps);
            break;
        case URL_QUERY_GIFT_DETAIL:
            CommonBeanResp<FreeGiftBean> detailResp = JsonUtils.fromJson(response, new TypeToken<CommonBeanResp<FreeGiftBean>>()
            {
            });
            if ("000000".equals(detailResp.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(detailResp.base.msg);
            }
            /** 设置返回实体 */
            resultMsg.setObj(detailResp);
            break;
        // Integral grant and gift exchange reply with a map under data; IntegralOperateHandler
        // reads keys such as experience from it.
        case URL_INTEGRAL_OPERATE:
        case URL_GIFT_EXCHANGE:
            CommonMapResp baseBean = JsonUtils.fromJson(response, CommonMapResp.class);
            if ("000000".equals(baseBean.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(baseBean.base.msg);
            }
            /** 设置返回实体 */
            resultMsg.setObj(baseBean);
            break;
        // Unmatched ids get an LMessage with nothing set.
        default:
            break;
        }
        return resultMsg;
    }

    /**
     * Skips the message for URL_INTEGRAL_OPERATE, which IntegralOperateHandler sends in the
     * background; every other id passes a fixed text to T.ss.
     */
    @Override
    protected void onNetWorkExc(int id)
    {
        if (URL_INTEGRAL_OPERATE != id)
        {
            T.ss("网络请求发现异常");
        }
    }

    /**
     * This hook and the ones after it ignore the id and pass a fixed text to T.ss, including for
     * the integral request.
     */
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
