/*
 * Shows the image at the "filePath" intent extra in a zoomable view, and returns RESULT_OK when
 * the user confirms. PictureUtils.ratingImage runs on a worker thread first, and then mHandler
 * loads the image on the main thread. Back finishes without setting a result.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.ZoomImageView;
import com.eltetor.ui.custom.choosePic.ImageLoader;
import com.eltetor.utils.PictureUtils;

/**
 * 显示传入路径的照片，确认后返回结果
 */
public class ShowCameraPhotoActivity extends LActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private Button mCompleteBtn;
    private ZoomImageView ziv;
    private String filePath;
    /**
     * Created on the main thread when the activity is constructed. Any message loads filePath into
     * ziv.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageLoader.getInstance().loadImage(filePath, ziv);
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_photo);
        initView();
        initData();
    }

    private void initData() {
        filePath = getIntent().getStringExtra("filePath");
        // A missing or empty path finishes immediately.
        if (TextUtils.isEmpty(filePath)) {
            T.ss("图片解析错误");
            finish();
        } else {
            // The ratingImage work runs on a worker thread; the handler then loads the image on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    PictureUtils.ratingImage(filePath);
                    // Divides elapsed milliseconds by 60000, so whole minutes are logged; 1500 ms
                    // logs 0.
                    L.d("" + (System.currentTimeMillis() - start) / 60000);
                    mHandler.sendEmptyMessage(0);
                }
            }).start();

        }

    }


    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mCompleteBtn = (Button) findViewById(R.id.btn_choose_done);
        ziv = (ZoomImageView) findViewById(R.id.ziv_photo);
        mBackIv.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_done:
                // Returns no data; the caller already has the path it passed in.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
