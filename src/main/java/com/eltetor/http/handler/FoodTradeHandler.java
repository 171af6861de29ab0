/*
 * Turns JSON replies for the food-trade requests into LMessage results. onParse hands each reply
 * and its request id to parseJson, which picks a response type by id and parses it with JsonUtils.
 * Every case follows one pattern: a base.code of "000000" sets arg1 to 0, and any other code
 * copies base.msg into str. All cases but the publish/delete/refresh group attach the parsed
 * response as obj. The error hooks each pass a fixed text to T.ss, and onStop passes one to L.i.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBrandBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterDetailBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * 美食交易
 */
public class FoodTradeHandler extends MHandler
{

    /**
     * Request ids: the id given with a request selects the parse branch in parseJson, and an id
     * with no case there reaches default.
     */
    public static final int URL_PUBLIC_TRADE_INFO = 11001;// 发布信息

    public static final int URL_QUERY_TRADE_INFO = 11002;// 查询交易信息

    public static final int URL_QUERY_TRADE_INFO_DETAIL = 11003;// 查询交易信息(详情)

    public static final int URL_QUERY_TRADE_SERVICE_CENTER = 11004;// 查询美食学院列表

    public static final int URL_QUERY_TRADE_SERVICE_CENTER_DETAIL = 11005;// 查询美食学院(详情)

    public static final int URL_QUERY_TRADE_SERVICE_CENTER_BRAND = 11006;// 查询美食学院(品牌)

    public static final int URL_TRADE_LOG_CONTACT_COUNT = 11007;//查询对方发布的信息是否还有新消息给自己

    public static final int URL_QUERY_PLATE_BUY_STAND_INFO = 11008;//点击名片的时候

    public static final int URL_DELETE_PUBLISH_INFO = 11009;//删除信息

    public static final int URL_REFRESH_PUBLISH_INFO = 11010;//刷新信息

    public static final int URL_QUERY_PRODUCTION_DEMONSTRATION = 11011; //请求生产商 示范厂 详情

    public FoodTradeHandler()
    {
        super();
    }

    public FoodTradeHandler(LActivity act)
    {
        super(act);
    }

    public FoodTradeHandler(LFragment fment)
    {
        super(fment);
    }

    @Override
    public LMessage onParse(String response, int id) throws LLoginException, JSONException, Exception
    {
        LMessage msg = this.parseJson(response, id);
        return msg;
    }

    /**
     * Builds a fresh LMessage for each reply, so nothing carries over between requests.
     */
    private LMessage parseJson(String response, int requestId) throws JSONException, LLoginException
    {
        LMessage resultMsg = new LMessage();
        switch (requestId)
        {
        // Publish, delete and refresh share one plain CommonResponse and attach no obj, so callers
        // can read only arg1 or str.
        case URL_PUBLIC_TRADE_INFO:
        case URL_DELETE_PUBLISH_INFO:
        case URL_REFRESH_PUBLISH_INFO:
            CommonResponse baseBean = JsonUtils.fromJson(response, CommonResponse.class);
            // On any code other than "000000", arg1 keeps the value LMessage was built with and
            // the server's msg goes to str.
            if ("000000".equals(baseBean.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(baseBean.base.msg);
            }
            break;
        // The list result is attached as obj even when the code fails, so callers should check
        // arg1 before reading its data.
        case URL_QUERY_TRADE_INFO:
            // 查询交易信息
            CommonListResp<FoodTradeBean> resps = JsonUtils.fromJson(response, new TypeToken<CommonListResp<FoodTradeBean>>()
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
        // Detail and business-card queries both return a single FoodTradeBean wrapped in
        // CommonBeanResp.
        case URL_QUERY_TRADE_INFO_DETAIL:
        case URL_QUERY_PLATE_BUY_STAND_INFO:
            // The anonymous TypeToken subclass keeps the full generic type at runtime, which
            // erasure would otherwise lose; every generic case here uses the same idiom.
            CommonBeanResp<FoodTradeBean> beanResp = JsonUtils.fromJson(response, new TypeToken<CommonBeanResp<FoodTradeBean>>()
            {
            });
            if ("000000".equals(beanResp.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(beanResp.base.msg);
            }
            resultMsg.setObj(beanResp);
            break;
        // The service-center list uses CommonListResp, while its detail and brand queries use
        // CommonBeanResp with their own bean types.
        case URL_QUERY_TRADE_SERVICE_CENTER:
            CommonListResp<FoodTradeServiceCenterBean> centerResp = JsonUtils.fromJson(response, new TypeToken<CommonListResp<FoodTradeServiceCenterBean>>()
            {
            });
            if ("000000".equals(centerResp.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(centerResp.base.msg);
            }
            resultMsg.setObj(centerResp);
            break;
        case URL_QUERY_TRADE_SERVICE_CENTER_DETAIL:
            CommonBeanResp<FoodTradeServiceCenterDetailBean> centerDetailResp = JsonUtils.fromJson(response, new TypeToken<CommonBeanResp<FoodTradeServiceCenterDetailBean>>()
            {
            });
            if ("000000".equals(centerDetailResp.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(centerDetailResp.base.msg);
            }
            resultMsg.setObj(centerDetailResp);
            break;
        case URL_QUERY_TRADE_SERVICE_CENTER_BRAND:
            CommonBeanResp<FoodTradeServiceCenterBrandBean> brandResp = JsonUtils.fromJson(response, new TypeToken<CommonBeanResp<FoodTradeServiceCenterBrandBean>>()
            {
            });
            if ("000000".equals(brandResp.base.code))
            {
                resultMsg.setArg1(0);
            }
            else
            {
                resultMsg.setStr(brandResp.base.msg);
            }
            resultMsg.setObj(brandResp);
            break;
        // Any other id, including ids declared above without a case, returns the message with
        // nothing set.
        default:
            break;
        }
        return resultMsg;
    }

    /**
     * Each error hook ignores the id and passes one fixed text to T.ss, so every request of this
     * handler reports errors the same way.
     */
    @Override
    protected void onNetWorkExc(int id)
    {
        T.ss("网络请求发现异常");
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

    /**
     * Only passes a fixed text to L.i; no state is reset.
     */
    @Override
    protected void onStop(int id)
    {
        L.i("线程停止");
    }
}
