/*
 * Reads a QR code or barcode from a picture chosen in the gallery. The button opens the
 * single-picture picker, the picker callback passes the file path to decode, and
 * DecodeWithImageFile reports either the decoded text or a failure. Each result is moved onto the
 * main thread before any view is touched, and a progress dialog covers the decode. A readable
 * result opens either a web page or the agricultural search, and this screen then closes.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.thridcustom.zxingembedded.DecodeWithImageFile;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.LocalResourcesChoseUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

/**
 * 描述：扫一扫——从相册选一张带二维码/条码的图片识别。识别出网址时打开网页，
 * 否则以识别出的内容做农业信息搜索（ActSearchAgriculturalInfo）。
 */
public class ActQrScan extends LActivity {

    private TextView tvResult;

    /**
     * Both overloads lead to decode with the picture's local path; the list form reads only the
     * first item, because the picker is opened for a single picture.
     */
    private PictureConfig.OnSelectResultCallback mOnSelectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            decode(LocalResourcesChoseUtils.getLocalMediaPath(resultList.get(0)));
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            decode(LocalResourcesChoseUtils.getLocalMediaPath(media));
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_qr_scan);
        TitleBar titleBar = new TitleBar(this, findViewById(R.id.title_bar));
        titleBar.setTitle(getString(R.string.shared_screens_qr_title));
        tvResult = (TextView) findViewById(R.id.tvResult);
        findViewById(R.id.btChoosePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalResourcesChoseUtils.selectSinglePicture(ActQrScan.this, null, mOnSelectResultCallback);
            }
        });
    }

    private void decode(String path) {
        // This dialog is dismissed in both the success and the failure callback, so every outcome
        // ends the wait.
        showProgressDialog("识别中...");
        // 回调在后台线程，结果回到主线程处理
        DecodeWithImageFile.decodeFile(path, new DecodeWithImageFile.DecodeFileCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, final String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onCodeRead(content);
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                // On failure the screen stays open and shows the not-found text, so another
                // picture can be chosen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        tvResult.setText(R.string.shared_screens_qr_not_found);
                    }
                });
            }
        });
    }

    /** 网址打开网页，其他内容作为关键字搜索 */
    private void onCodeRead(String content) {
        tvResult.setText(content);
        if (content.startsWith("http://") || content.startsWith("https://")) {
            startActivity(SimpleWebViewActivity.getSelfIntent(this, content,
                    getString(R.string.shared_screens_qr_result_title)));
        } else {
            startActivity(new Intent(this, ActSearchAgriculturalInfo.class)
                    .putExtra(ActSearchAgriculturalInfo.INTENT_SEARCH_KEY_WORD, content));
        }
        // The scanner closes after starting the next screen, so pressing back there skips past it.
        finish();
    }
}
