/*
 * A dialog that offers four capture or pick choices plus cancel and reports the chosen one as an
 * int code. onCreate inflates the layout and routes every button's clicks to this dialog's
 * onClick. onClick always dismisses, then, except for cancel, passes the matching WHICH_* constant
 * to the listener given to the constructor. Show it through showWithVideos, which decides whether
 * the llTakePhoto and llChosePhoto rows are visible.
 */
package com.eltetor.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teldafen.njh.R;

/**
 * Desc: 拍照，选择图片控件
 */
public class SelectPhotoDialog extends AlertDialog implements View.OnClickListener {

    /**
     * 拍照
     */
    public static final int WHICH_TAKE_PHOTO = 0;
    /**
     * 拍视频
     */
    public static final int WHICH_TAKE_VIDEO = 1;
    /**
     * 选择图片
     */
    public static final int WHICH_CHOSE_PHOTO = 2;
    /**
     * 选择视频
     */
    public static final int WHICH_CHOSE_VIDEO = 3;

    /**
     * May be null; then every choice just closes the dialog without reporting anything.
     */
    private DialogInterface.OnClickListener mOnWhichClickListener;

    private Button btTakePhoto;
    private Button btTakeVideo;
    private Button btChosePhoto;
    private Button btChoseVideo;
    private Button btCancle;
    private LinearLayout llTakePhoto;
    private LinearLayout llChosePhoto;

    public SelectPhotoDialog(Context context, DialogInterface.OnClickListener onWhichClickListener) {
        super(context);
        mOnWhichClickListener = onWhichClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_photo_dialog_layout);
        btTakePhoto = (Button) findViewById(R.id.btTakePhoto);
        btTakeVideo = (Button) findViewById(R.id.btTakeVideo);
        btChosePhoto = (Button) findViewById(R.id.btChosePhoto);
        btChoseVideo = (Button) findViewById(R.id.btChoseVideo);
        btCancle = (Button) findViewById(R.id.btCancle);
        llTakePhoto = (LinearLayout) findViewById(R.id.llTakePhoto);
        llChosePhoto = (LinearLayout) findViewById(R.id.llChosePhoto);

        btTakePhoto.setOnClickListener(this);
        btTakeVideo.setOnClickListener(this);
        btChosePhoto.setOnClickListener(this);
        btChoseVideo.setOnClickListener(this);
        btCancle.setOnClickListener(this);
    }

    public void showWithVideos(boolean isShowWithVideos) {
        // show() must run before the visibility changes, because onCreate, which looks up the two
        // LinearLayouts, only runs on the first show; touching them earlier would hit null fields.
        super.show();
        if (isShowWithVideos) {
            llTakePhoto.setVisibility(View.VISIBLE);
            llChosePhoto.setVisibility(View.VISIBLE);
        } else {
            llTakePhoto.setVisibility(View.GONE);
            llChosePhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btTakePhoto:
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closed and may open a camera or picker right away.
                dismiss();
                onWhichAction(WHICH_TAKE_PHOTO);
                break;
            case R.id.btTakeVideo:
                dismiss();
                onWhichAction(WHICH_TAKE_VIDEO);
                break;
            case R.id.btChosePhoto:
                dismiss();
                onWhichAction(WHICH_CHOSE_PHOTO);
                break;
            case R.id.btChoseVideo:
                dismiss();
                onWhichAction(WHICH_CHOSE_VIDEO);
                break;
            // Cancel only dismisses; the listener hears nothing, so callers cannot tell cancel
            // from the dialog being closed another way.
            case R.id.btCancle:
                dismiss();
                break;
        }
    }

    private void onWhichAction(int which) {
        if (null != mOnWhichClickListener) {
            // The dialog argument is always null; listeners must rely only on the which code, for
            // example 2 for a photo pick.
            mOnWhichClickListener.onClick(null, which);
        }
    }
}
