/*
 * Registers share handlers with the Umeng SDK. QQ and Qzone are set up from one app id and key
 * pair, and WeChat chat and Moments from one app id and secret pair. ShareUtil calls both methods
 * when it configures its platforms.
 */
package com.eltetor.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocialShare {

	/**
	 * 添加QQ/Qzone平台Id
	 * 
	 * @param context
	 *            ：上下文
	 */
	public void addQQQZonePlatform(Activity context) {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 添加微信平台分享
	 * 
	 * @param context
	 */
	public void addWXPlatform(Context context) {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);

		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		// The second WeChat handler is marked for Moments; without it only chat sharing is
		// registered.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

}
