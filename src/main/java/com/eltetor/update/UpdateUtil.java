/*
 * Asks the server for update information and, when it returns a download URL, shows a prompt whose
 * update button opens a DownloadDialog for that URL. getServerVerCode sends a CommonRequest as
 * JSON through UpdateHandler under request id 10001, and the handler calls onResultHandler back
 * with that id. The URL and description are stored in static fields, so they are shared with every
 * instance. setShowToast and setNewsUserTag return this for chaining and take effect only if
 * called before the response arrives.
 */
package com.eltetor.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.eltetor.common.Common;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.UpdateHandler;
import com.eltetor.http.response.UpdateResp;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.utils.JsonUtils;

/**
 * 更新
 * */
public class UpdateUtil implements ILHandlerCallback {

	/**
	 * 最新的版本名称
	 */
	public static String newVerName = "";
	/**
	 * 更新的地址
	 */
	public static String upgradeurl = "";
	/**
	 * Static and overwritten by each constructor; the dialogs use whichever activity was set last.
	 */
	public static Activity activity;
	private static String updatelog="";
	private int passedTime;
	private boolean isNeedShow = true;
	private boolean isNewUserTag = false;
	private static boolean checkupdate=false;
	
	private UpdateHandler mUpdateHandler;
	public UpdateUtil(LActivity activity) {
		this.activity = activity;
		mUpdateHandler = new UpdateHandler(activity);
		// Registers this object so responses come back through onResultHandler.
		mUpdateHandler.setILHandlerCallback(this);
	}

	/**
	 * 按计数轮流输出响应中的提示
	 */
	@SuppressWarnings("unused")
	private void timeListener() {
		passedTime++;

		int modSeed = passedTime % 3;
		if (modSeed == 0) {
			System.out.println("响应中");
		} else if (modSeed == 1) {
			System.out.println("响应中..");
		} else if (modSeed == 2) {
			System.out.println("响应中.");
		}
 

	}

	public void getServerVerCode() {
		// 10001 is both the switch case in doHttp and the request id matched in onResultHandler.
		doHttp(10001);
	}

	private void doHttp(int type) {
		switch (type) {
		case 10001:
			CommonRequest commonRequest = new CommonRequest();
			String jsonStr = JsonUtils.toJson(commonRequest);
			mUpdateHandler
					.request(new LReqEntity(Common.URL_UPDATE_APK, null, jsonStr), 10001);
			break;

		default:
			break;
		}
	}
	//显示新版本的更新提示
	public void doNewVersionUpdate(int type) {
		StringBuffer sb = new StringBuffer();
		sb.append(newVerName);
		
		// The log is split on the full stop and each piece is re-joined with that stop and a
		// newline, with an extra blank line after the last piece. For example, "A。B" gives
		// "A。\nB。\n\n\r". Trailing empty pieces are dropped by split, so "A。B。" gives the same
		// text, and an empty log gives "。\n\n\r".
		String[] arr=updatelog.split("。");
		for(int i=0;i<arr.length;i++){
			if(i==(arr.length-1)){
				sb.append( arr[i]+ "。\n\n\r");	
			}else{
				sb.append( arr[i]+ "。\n");
			}
		}
		// For type 2 the prompt cannot be cancelled and its first button is blank and does
		// nothing, so updating is the only choice. Other types can be closed by a touch outside
		// the prompt or by the first button.
		if (type == 2) {
			new PromptDialog.Builder(activity).setTitle("更新提示")
					.setMessage(sb.toString()).setCancelable(false)
					.setButton1("       ", new PromptDialog.OnClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {}
					}).setButton2("马上更新", new PromptDialog.OnClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {
							dialog.dismiss();
							// The download dialog cannot be dismissed with the back key.
							DownloadDialog downloadDialog=new DownloadDialog(activity, upgradeurl);
							downloadDialog.setCancelable(false);
							downloadDialog.show();
							
						}
					}).show();

		} else {
			new PromptDialog.Builder(activity).setTitle("更新提示")
					.setMessage(sb.toString()).setCanceledOnTouchOutside(true)
					.setButton1("暂不更新", new PromptDialog.OnClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {
							dialog.dismiss();
						}
					}).setButton2("马上更新", new PromptDialog.OnClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {
							dialog.dismiss();
							DownloadDialog downloadDialog=new DownloadDialog(activity, upgradeurl);
							downloadDialog.setCancelable(false);
							downloadDialog.show();
						}
					}).show();
		}
	}

	public UpdateUtil setShowToast(boolean isNeedShow) {
		this.isNeedShow = isNeedShow;
		return this;
	}

	public UpdateUtil setNewsUserTag(boolean isNewUserTag) {
		this.isNewUserTag = isNewUserTag;
		return this;
	}

	@Override
	public void onResultHandler(LMessage message, int requestId) {
		switch (requestId) {
		case 10001:
			// The response is handled only when it carries an object and arg1 is 0.
			if (message != null && message.getObj() != null
					&& message.getArg1() == 0) {
				UpdateResp resp = (UpdateResp) message.getObj();
				// Only this code leads to the update path; any other code is treated as already up
				// to date.
				if ("000000".equals(resp.base.code)) {
					upgradeurl = resp.data.getDownloadUrl();
					// A null description becomes "" so the split in doNewVersionUpdate has a
					// string to work on.
					updatelog=resp.data.getUpgradeDesc()==null?"":resp.data.getUpgradeDesc();
					if (!TextUtils.isEmpty(upgradeurl)) {
						doNewVersionUpdate(resp.data.getType());
					} else {
						T.ss("更新地址有误。。");
					}

				} else {
					if (isNeedShow) {
						T.ss("您的版本已是最新。");
					}

					// The preference is stored as true only when the new-user tag is set and the
					// code is "1000103"; otherwise it is stored as false.
					if (isNewUserTag && "1000103".equals(resp.base.code)) {
						LSharePreference.getInstance(activity).setBoolean("sp_newusertag", true);
					} else {
						LSharePreference.getInstance(activity).setBoolean("sp_newusertag", false);
					}
				}
			}
			break;
		}
	}

}
