/*
 * Builds an update prompt dialog with its own style and no title bar, and passes the current Wi-Fi
 * state to isneedupdate.
 */
package com.eltetor.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.teldafen.njh.R;
import com.eltetor.utils.NetWorkUtil;

public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context) {
		super(context, R.style.update_dialog_style);
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(context);
		isneedupdate(NetWorkUtil.isWifiConnected(context));
	}
	
	private void initView(Context context){
	}
	
	public void setText(String text){
		
	}
	
	
	public void setOnOtemListener(final UpdialogListener lister){
	
	}
	
	private void isneedupdate(final boolean isneed){
	}
	
	/**
	 * Callbacks for choosing to update now or to skip.
	 */
	public static interface UpdialogListener{
		public void setOnclickUpdate();
		public void setOnclickNoUpdate();
	}
}
