/*
 * Shows one coupon's image full screen with no title bar. The coupon comes from the "coupon"
 * extra, its image is loaded through FinalBitmap, and the progress bar gives way to the image once
 * loading completes.
 */
package com.eltetor.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.bitmap.listener.FinalImageLoadingListener;
import com.teldafen.njh.R;
import com.eltetor.bean.CouponListBean;
import com.eltetor.ui.MApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CouponActivity extends LActivity {
    private ImageView image;
    private ProgressBar detail_loading_pb;
    private FinalBitmap finalBitmap;
    private ImageLoader imageLoader;
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, which is why it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.coupon_detail);
        initView();
    }

    private void initView() {
        CouponListBean.Coupon coupon = (CouponListBean.Coupon) getIntent().getSerializableExtra("coupon");
        finalBitmap = MApplication.get().getFinalBitmap();
        image = (ImageView) findViewById(R.id.image);
        detail_loading_pb = (ProgressBar) findViewById(R.id.detail_loading_pb);
        // On failure, loadFail leaves both views as they are, so the progress bar keeps showing.
        finalBitmap.display(image, coupon.image, new FinalImageLoadingListener() {
            
            @Override
            public void loadFail(View view, Bitmap bitmap) {
            }

            @Override
            public void loadCompleted(View view, Bitmap bitmap) {
                // The bitmap is set in the callback before the image view is made visible and the
                // progress bar hidden.
                image.setImageBitmap(bitmap);
                detail_loading_pb.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
    }
}
