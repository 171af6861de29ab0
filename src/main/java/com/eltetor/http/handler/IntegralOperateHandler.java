/*
 * Asks the server to award integral for a user action and stops asking again for a type on the day
 * a reply for it was not a success. One lazily built instance shares a FreeGiftIntegralHandler and
 * the preferences store. The callback either shows and saves the new total or records the type
 * under SP_TODAY_FINISHED_KEY, so later calls that day return early. getInstance clears that
 * record when its date prefix no longer matches today.
 */
package com.eltetor.http.handler;

import android.text.TextUtils;

import com.ZalvoLix.application.LApplication;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonMapResp;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分 自定义运营接口 数据访问中心
 */
public class IntegralOperateHandler
{
    public static final int INTEGRAL_APP_SIGH = 0;// 积分 APP签到
    public static final int INTEGRAL_PRAISE_NEWS = 1;// 积分 新闻点赞
    public static final int INTEGRAL_PRAISE_VIDEOS = 2;// 积分 视频点赞
    public static final int INTEGRAL_PRAISE_POST = 3;// 积分 帖子点赞
    public static final int INTEGRAL_SHARE_NEWS = 4;// 积分 新闻分享
    public static final int INTEGRAL_SHARE_VIDEOS = 5;// 积分 视频分享
    public static final int INTEGRAL_SHARE_POST = 6;// 积分 帖子分享
    public static final int INTEGRAL_COMMENT_NEWS = 7;// 积分 新闻评论
    public static final int INTEGRAL_COMMENT_VIDEOS = 8;// 积分 视频评论
    public static final int INTEGRAL_COMMENT_POST = 9;// 积分 帖子评论
    public static final int INTEGRAL_UPDATE_HEAD_ICON = 10;// 积分 上传头像
    public static final int INTEGRAL_FEED_BACK = 11;// 积分 意见反馈
    public static final int INTEGRAL_BIND_PHONE_NUMBER = 12;// 积分 绑定手机号
    public static final int INTEGRAL_PERSONAL_AUTHETICATION = 13;// 积分 个人认证
    public static final int INTEGRAL_REGISTER = 14;// 积分 注册
    public static final int INTEGRAL_PUBLISH_POST = 15;// 积分 发帖
    public static final int INTEGRAL_PUBLISH_FOOD_TRADEINFO= 16;// 积分 美食交易 主动发布美食交易信息

    /**
     * Preference key of the day record; its value is empty or today's date in yyyy-MM-dd followed
     * by x<type>x markers.
     */
    private static final String SP_TODAY_FINISHED_KEY = "SP_TODAY_FINISHED_KEY";
    private static FreeGiftIntegralHandler requestHandler;
    private static IntegralOperateHandler handler;
    private static LSharePreference sharePreference;
    /**
     * Static, so the callback last set through any caller is the one notified.
     */
    private static IntegralCallBack mIntegralCallBack;
    /** 全局的error简单处理 */
    private static MHandler.OnErroListener mOnErroListener = new MHandler.OnErroListener()
    {
        @Override
        public void work4Error(int requestID)
        {
        }
    };

    private IntegralOperateHandler()
    {
        super();
    }

    public IntegralOperateHandler setCallBack(IntegralCallBack callBack)
    {
        mIntegralCallBack = callBack;
        return this;
    }

    /**
     * Builds the instance, request handler and preferences together when either static is null;
     * request does nothing while sharePreference is null, so this must run first.
     */
    public static IntegralOperateHandler getInstance()
    {
        if (handler == null || requestHandler == null)
        {
            handler = new IntegralOperateHandler();
            requestHandler = new FreeGiftIntegralHandler();
            requestHandler.setOnErroListener(mOnErroListener);
            sharePreference = LSharePreference.getInstance(LApplication.getInstance().getApplicationContext());
            String todayItems = sharePreference.getString(SP_TODAY_FINISHED_KEY, "");
            // Clears the record when its prefix is not today's date, as with one written on an
            // earlier day; this check runs only while building the instance, not on each request.
            if(!todayItems.startsWith(DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd")))
            {
                sharePreference.setString(SP_TODAY_FINISHED_KEY, "");
            }
        }
        return handler;
    }

    public void request(final int types)
    {
        if(sharePreference != null && !TextUtils.isEmpty(sharePreference.getString("user_id")))
        {
            final String todayItems = sharePreference.getString(SP_TODAY_FINISHED_KEY, "");
            // Markers are wrapped in x so type 1 looks for x1x and does not match x11x; with
            // today's date plus x4xx11x stored, types 4 and 11 return here while type 1 goes on.
            if (todayItems.contains("x" + String.valueOf(types) + "x"))
            {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("type", types);
            String jsonStr = JsonUtils.toJson(new CommonReqParams(param));
            // The shared requestHandler holds one callback, replaced on every call; each callback
            // keeps its own types and the todayItems read above.
            requestHandler.setILHandlerCallback(new ILHandlerCallback()
            {
                @Override
                public void onResultHandler(LMessage message, int id)
                {
                    if (id == FreeGiftIntegralHandler.URL_INTEGRAL_OPERATE && message != null && message.getObj() != null && message.getArg1() == 0)
                    {
                        CommonMapResp resp = (CommonMapResp) message.getObj();
                        String operateName = (String) resp.data.get("activityName");
                        // The map values are cast to Double and shown through intValue, so 5.0
                        // appears as 5; an operate of 0 prints a plus sign and any other value a
                        // minus.
                        Double operateIntegral = (Double) resp.data.get("collarCnt");
                        Double totalIntegral = (Double) resp.data.get("experience");
                        Double operateType = (Double) resp.data.get("operate");
                        T.ss(operateName + " 成功  积分 " + (operateType == 0 ? "+" : "-") + " " + String.valueOf(operateIntegral.intValue()) + " 总积分 " + String.valueOf(totalIntegral.intValue()));

                        if(mIntegralCallBack != null)
                        {
                            mIntegralCallBack.update(totalIntegral.intValue());
                        }
                        /** 保存积分 */
                        sharePreference.setString("experience", String.valueOf(totalIntegral.intValue()));
                    }
                    else
                    {
                        /** 今天还没有记录过任何项目时 增加以日期为前缀的内容 */
                        if("".equals(todayItems))
                        {
                            // Any outcome other than success records the type for today; the date
                            // prefix is written only when the record was empty, keeping it at the
                            // front for the check in getInstance.
                            String time = DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd");
                            sharePreference.setString(SP_TODAY_FINISHED_KEY, time + todayItems + "x" + String.valueOf(types) + "x");
                        }
                        else
                        {
                            sharePreference.setString(SP_TODAY_FINISHED_KEY, todayItems + "x" + String.valueOf(types) + "x");
                        }
                    }
                }
            });
            // Uses the integral id so FreeGiftIntegralHandler parses the reply as CommonMapResp
            // and shows no network error text.
            requestHandler.request(new LReqEntity(Common.URL_INTEGRAL_OPERATE, null, jsonStr), FreeGiftIntegralHandler.URL_INTEGRAL_OPERATE);
        }
    }

    /**
     * Receives the new total integral after a successful grant.
     */
    public interface IntegralCallBack
    {
        void update(int totalIntegral);
    }
}
