package com.eltetor.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Small ready-made dialogs.
 */
public class ShowDialogUtils {

	/**
	 * Shows a message with one "确定" button; the listener gets the tap (and dismisses).
	 */
	public static void ShowSimpleYesNoCancleDialog(FragmentActivity activity, String message,
			DialogInterface.OnClickListener listener) {
		// Only one button. A null listener still dismisses the dialog on tap; this must be called
		// on the UI thread.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", listener)
				.show();
	}
}
