/*
 * Builds and sends social shares through the Umeng social SDK to WeChat, WeChat Moments, QQ and
 * Qzone. A caller gets an instance with getInstance and then calls one of the two showShare
 * overloads or directShare. The showShare overloads load share content for all four platforms into
 * the shared mController and open a bottom sheet dialog. Tapping a row in that dialog records a
 * repost on the server through doRetweeted and then shares to the chosen platform. directShare
 * skips the dialog and shares to one platform at once. A share that reports status 200 triggers an
 * integral request.
 */
package com.eltetor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.net.ILNetworkCallback;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.MNetwork;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.request.ShareOrRetweetedReq;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONException;

public class ShareUtil {

	/**
	 * Activity used to inflate the sheet, build share images and as the host for every SDK share
	 * call.
	 */
	private Activity context;
	/**
	 * Default display, read only so the sheet view can be stretched to the screen width.
	 */
	private Display display;
	/**
	 * Kept as a field so ShareClickListener can dismiss the sheet that builder showed.
	 */
	private Dialog dialog;

	/**
	 * Platforms are registered before any share content is set, so the SDK already has every
	 * handler when showShare or directShare runs.
	 */
	private ShareUtil(Activity context) {
		this.context = context;
		configPlatforms(context);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Returns a new instance on every call, so dialog, shareId and shareType are never shared
	 * between callers.
	 */
	public static ShareUtil getInstance(Activity context) {
		return new ShareUtil(context);
	}

	/**
	 * Instance field initializers run before the constructor body, so mController is already set
	 * when the constructor calls configPlatforms.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * These values are the types passed to ShareClickListener in builder and the platform argument
	 * switched on in directShare.
	 */
	public static final int SHARE_TYPE_WEIXIN = 0;
	public static final int SHARE_TYPE_WEIXIN_CYCLE = 1;
	public static final int SHARE_TYPE_QQ_CYCLE = 2;
	public static final int SHARE_TYPE_QQ = 3;
	
	/**
	 * Channel type value that generateShareUrlByChannelType maps to the mQueryShare path.
	 */
	public static final int SHARE_CATAGORY_TYPE_AGRI_SEARCH_DETAIL = 100;
	
	/**
	 * shareType stays -1 until changeType runs, and shareId stays empty until the channel-based
	 * showShare sets it; doRetweeted sends both.
	 */
	private int shareType = -1;
	private String shareId = "";

	/**
	 * Inflates the four share rows, wires each to a ShareClickListener and shows the dialog at
	 * once, so every call opens a new sheet.
	 */
	private ShareUtil builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);

		// Makes the sheet at least as wide as the screen, so it spans the full bottom edge.
		view.setMinimumWidth(display.getWidth());

		LinearLayout llShareWeixin = (LinearLayout) view.findViewById(R.id.llShareWeixin);
		LinearLayout llShareWeixinCycle = (LinearLayout) view.findViewById(R.id.llShareWeixinCycle);
		LinearLayout llShareQQ = (LinearLayout) view.findViewById(R.id.llShareQQ);
		LinearLayout llShareQQCycle = (LinearLayout) view.findViewById(R.id.llShareQQCycle);

		llShareWeixin.setOnClickListener(new ShareClickListener(0));
		llShareWeixinCycle.setOnClickListener(new ShareClickListener(1));
		// The QQ row gets type 3 (SHARE_TYPE_QQ) and the Qzone row gets type 2
		// (SHARE_TYPE_QQ_CYCLE), matching the constants rather than the row order.
		llShareQQ.setOnClickListener(new ShareClickListener(3));
		llShareQQCycle.setOnClickListener(new ShareClickListener(2));

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Anchors the sheet at the bottom-left with zero offsets, so it sits flush against the
		// bottom of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.show();
		return this;
	}

	/**
	 * Posts a repost record for content id, internal type and platform code; a null id sends
	 * nothing.
	 */
	private void doRetweeted(String id, int type, int platform) {
		if (id != null) {
			MNetwork net = new MNetwork();
			// The request body is the JSON form of ShareOrRetweetedReq built from the three
			// arguments.
			LReqEntity entity = new LReqEntity(Common.URL_RETWEETED, null, JsonUtils.toJson(new ShareOrRetweetedReq(id, type, platform)));
			// Request id 12004; onParse ignores the response and returns an empty LMessage, and
			// the UI and error callbacks do nothing.
			net.request(entity, 12004, new ILNetworkCallback() {

				@Override
				public void onProgress(int count, int current, int requestId) {

				}

				@Override
				public LMessage onParse(String response, int requestId) throws LLoginException, JSONException, Exception {
					LMessage msg = new LMessage();
					return msg;
				}

				@Override
				public void onHandlerUI(LMessage msg, int requestId) {

				}

				@Override
				public void onException(ILNetwork.LReqResultState state, int requestId) {

				}
			});
		}
	}

	// 配置友盟分享
	private void configPlatforms(Activity context) {
		// Registers the Tencent Weibo SSO handler, then lets SocialShare add the QQ, Qzone and
		// WeChat handlers.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		SocialShare socialShare = new SocialShare();

		socialShare.addQQQZonePlatform(context);
		socialShare.addWXPlatform(context);
	}

	/**
	 * 各个频道分享的url格式：前置 + / + 频道类型Value + / + id + .html
	 * 频道类型：3 搞笑图片 funImage，4 经典语录 joke，5 美女图片 beautyImage，9 mNewsShare，
	 * 11 家常菜 tipoff，12 mvideoNewsShare，100 mQueryShare
	 */

	public static final String SHARE_BEATUTY_URL = Common.SHARE_BASE_URL;

	/**
	 * 按类型「频道」生成URLS
	 * 
	 * @param channelType
	 * @param jokeId
	 */
	private String generateShareUrlByChannelType(int channelType, String jokeId) {
		// 标签Value + / + id + .html
		String baseUrl = null;
		// Maps the channel type to a path segment; any unlisted value, such as 7, falls back to
		// tipoff.
		switch (channelType) {
		case 3:
			baseUrl = "funImage";
			break;
		case 4:
			baseUrl = "joke";
			break;
		case 5:
			baseUrl = "beautyImage";
			break;
		case 9:
			baseUrl = "mNewsShare";
			break;
		case 11:
			baseUrl = "tipoff";
			break;
		case 12:
			baseUrl = "mvideoNewsShare";
			break;
		case SHARE_CATAGORY_TYPE_AGRI_SEARCH_DETAIL:
			baseUrl = "mQueryShare";
			break;
		default:
			// 如果参数异常，则返回默认其他频道
			baseUrl = "tipoff";
			break;
		}
		// For example, channel 5 with id "42" gives SHARE_BASE_URL + "/beautyImage/42.html".
		String result = String.format("%s/%s/%s.html", SHARE_BEATUTY_URL, baseUrl, jokeId);
		return result;
	}

	// 分享
	public void showShare(int channelType, String id, String content, String imagePath) {
		// Stored so a later tap in the sheet can pass this id to doRetweeted.
		shareId = id;
		//内部使用的类型
		changeType(channelType);

		// The same URL is used as the target for all four platforms.
		String url = generateShareUrlByChannelType(channelType, id);

		UMImage umImage;
		// A null path falls back to the bundled ic_share_out drawable.
		if (imagePath != null) {
			umImage = new UMImage(context, imagePath);
		} else {
			umImage = new UMImage(context, R.drawable.ic_share_out);
		}

		// One content object is set per platform type, so mController holds WeChat, Moments, Qzone
		// and QQ content at once and the sheet tap picks which is sent.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle("农稼汇");
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(umImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments gets the fixed title joined to the content with a hyphen; the other platforms
		// use the bare title.
		circleMedia.setTitle("农稼汇-" + content);
		circleMedia.setShareContent(content);
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTitle("农稼汇");
		qzone.setTargetUrl(url);
		qzone.setShareImage(umImage);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle("农稼汇");
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareImage(umImage);
		mController.setShareMedia(qqShareContent);

		// Only this overload turns off the SDK toast.
		mController.getConfig().closeToast();

		// 移除不用的平台
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		// Nothing is shared yet; sharing happens when the user taps a row in the sheet.
		builder();
	}

	/**
	 * Keeps types 3, 4, 5 and 11 as they are and maps every other channel, including 9, 12 and
	 * 100, to 1.
	 */
	private void changeType(int channelType) {
		switch (channelType) {
		case 3:
			shareType=3;//搞笑图片
			break;
		case 4:
			shareType=4;//经典语录
			break;
		case 5:
			shareType=5;//美女图片
			break;
		case 11:
			shareType=11;//家常菜
			break;
		default:
			shareType=1;
			break;
		}
	}

	/**
	 * The caller supplies the full target URL, and shareId and shareType are left unchanged, so a
	 * tap still reports the values already held by this instance.
	 */
	public void showShare(String content, String url, String imagePath, int imageId) {

		UMImage umImage;
		// Image order is the file path first, then a positive resource id, then ic_launcher.
		if (imagePath != null) {
			umImage = new UMImage(context, imagePath);
		} else if (imageId > 0) {
			umImage = new UMImage(context, imageId);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle("农稼汇");
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(umImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle("农稼汇-" + content);
		circleMedia.setShareContent(content);
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTitle("农稼汇");
		qzone.setTargetUrl(url);
		qzone.setShareImage(umImage);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle("农稼汇");
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareImage(umImage);
		mController.setShareMedia(qqShareContent);

		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		builder();
	}

	/**
	 * Shared by directShare and every sheet tap, so any completed share goes through the same
	 * status check.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// Only status code 200 counts as success; any other code does nothing.
			if (stCode == 200) {
				// 分享ok
				IntegralOperateHandler.getInstance().request(4);

			}
		}
	};

	/**
	 * Shares straight to one platform with no sheet and no doRetweeted call.
	 */
	public void directShare(int platform, String content, String url, String imagePath, int imageResourceId) {
		// Starts as WEIXIN, so a platform outside 0 to 3 sets no content and still shares to
		// WeChat with whatever content mController already holds.
		SHARE_MEDIA shorSHARE_MEDIA = SHARE_MEDIA.WEIXIN;

		UMImage umImage;

		if (imagePath != null) {
			umImage = new UMImage(context, imagePath);
		} else if (imageResourceId > 0) {
			umImage = new UMImage(context, imageResourceId);
		} else {

			umImage = new UMImage(context, R.drawable.ic_launcher);
		}

		switch (platform) {
		case SHARE_TYPE_WEIXIN:
			// 微信
			shorSHARE_MEDIA = SHARE_MEDIA.WEIXIN;

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle("农稼汇");
			weixinContent.setTargetUrl(url);
			weixinContent.setShareImage(umImage);
			mController.setShareMedia(weixinContent);
			break;
		case SHARE_TYPE_WEIXIN_CYCLE:
			// 微信圈
			shorSHARE_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle("农稼汇-" + content);
			circleMedia.setShareContent(content);
			circleMedia.setShareImage(umImage);
			circleMedia.setTargetUrl(url);
			mController.setShareMedia(circleMedia);
			break;
		case SHARE_TYPE_QQ_CYCLE:
			// Qzone
			shorSHARE_MEDIA = SHARE_MEDIA.QZONE;

			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTitle("农稼汇");
			qzone.setTargetUrl(url);
			qzone.setShareImage(umImage);
			mController.setShareMedia(qzone);
			break;
		case SHARE_TYPE_QQ:
			// qq好友
			shorSHARE_MEDIA = SHARE_MEDIA.QQ;

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle("农稼汇");
			qqShareContent.setShareContent(content);
			qqShareContent.setTargetUrl(url);
			qqShareContent.setShareImage(umImage);
			mController.setShareMedia(qqShareContent);
			break;

		default:

			// 什么不干
			break;
		}

		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

		// Runs after the switch, so the content set in the matching case is what gets sent.
		mController.directShare(context, shorSHARE_MEDIA, mShareListener);

	}

	// 各个平台的监听器
	class ShareClickListener implements View.OnClickListener {
		/**
		 * One of the SHARE_TYPE values, fixed when builder creates the listener.
		 */
		int type;
		SHARE_MEDIA platform;

		public ShareClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// The sheet is dismissed before the repost record and the share are started.
			dialog.dismiss();

			// Platform codes sent to doRetweeted are 1 for both WeChat targets, 2 for QQ and
			// Qzone, and 3 for Sina.
			switch (type) {
			case SHARE_TYPE_WEIXIN:
				// 微信
				platform = SHARE_MEDIA.WEIXIN;
				doRetweeted(shareId,shareType,1);
				break;
			case SHARE_TYPE_WEIXIN_CYCLE:
				// 微信圈
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				doRetweeted(shareId,shareType,1);
				break;
			case SHARE_TYPE_QQ_CYCLE:
				// Qzone
				platform = SHARE_MEDIA.QZONE;
				doRetweeted(shareId,shareType,2);
				break;
			case SHARE_TYPE_QQ:
				// qq好友
				platform = SHARE_MEDIA.QQ;
				doRetweeted(shareId,shareType,2);
				break;

			case 4:
				// 微博
				platform = SHARE_MEDIA.SINA;
				doRetweeted(shareId,shareType,3);
				break;
				
			default:

				break;
			}
			// Sends the content that showShare loaded for this platform into mController.
			mController.directShare(context, platform, mShareListener);
		}
	};

}
