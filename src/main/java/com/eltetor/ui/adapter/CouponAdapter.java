/*
 * Shows each coupon as a single thumbnail whose height follows the image's own aspect ratio.
 * getView reuses or creates a row with a ViewHolder, then starts an asynchronous load through the
 * application's FinalBitmap. When the load completes, the listener sizes the ImageView from the
 * bitmap's proportions and then sets the bitmap itself.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.bitmap.listener.FinalImageLoadingListener;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.CouponListBean;
import com.eltetor.ui.MApplication;
import com.eltetor.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponAdapter extends LBaseAdapter<CouponListBean.Coupon> {

    private Context mContext;
    private ImageLoader imageLoader;

    public CouponAdapter(Context context, List<CouponListBean.Coupon> data) {
        super(context, data, true);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // The holder is created and tagged only for a newly inflated row; a recycled row reuses it
        // and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
            mHolder = new ViewHolder();
            mHolder.coupon_img = (ImageView) convertView.findViewById(R.id.coupon_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final CouponListBean.Coupon news = (CouponListBean.Coupon) getItem(position);
        MApplication.get().getFinalBitmap().display(mHolder.coupon_img, news.getThumbnail(),
                -1, new FinalImageLoadingListener() {
                    @Override
                    public void loadFail(View view, Bitmap bitmap) {

                    }

                    @Override
                    public void loadCompleted(View view, Bitmap bitmap) {
                        // A null bitmap leaves both the layout size and the image unchanged.
                        if(null != bitmap) {
                            // 按图片宽高比缩放，宽度为屏幕宽度的5/7减去边距
                            ViewGroup.LayoutParams para = view.getLayoutParams();
                            // The ratio is width over height as a float, so the derived height
                            // keeps the image's proportions.
                            float scale = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                            // Integer maths runs before the subtraction. For example, with a
                            // display width of 1080 and dip2px(24) = 72, the width is 1080*5/7 =
                            // 771 minus 72, which gives 699. For a 600x300 bitmap the scale is
                            // 2.0, so the height is (int) 349.5 = 349.
                            int width = (CommonUtil.getDisWidth() * 5 / 7) -CommonUtil.dip2px(24);
                            para.width = width;
                            para.height = (int) (width / scale);
                            view.setLayoutParams(para);
                            ((ImageView) view).setImageBitmap(bitmap);
                        }

                    }
                });
        return convertView;
    }

    /**
     * Request failures are ignored by this adapter.
     */
    @Override
    public void onException(ILNetwork.LReqResultState state,
                            int requestId) {

    }

    static class ViewHolder {
        ImageView coupon_img;
    }

}
