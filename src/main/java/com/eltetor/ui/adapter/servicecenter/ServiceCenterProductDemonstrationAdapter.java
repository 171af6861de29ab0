/*
 * Fills a fixed count of rows that ignores the data list: every row binds the same four image URLs
 * and the same text, and each bind picks at random how many of the three square images to show.
 * The square side is computed once in the constructor and applied to the three image views when a
 * row is first inflated, so recycled rows keep it. Because the choice is redrawn on every getView
 * call, a row can change layout when it is rebound.
 */
package com.eltetor.ui.adapter.servicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.CommonUtil;

import java.util.List;

public class ServiceCenterProductDemonstrationAdapter extends
		LBaseAdapter<FoodTradeServiceCenterBean> {

	Context context;
	private int imageWidth;

	public ServiceCenterProductDemonstrationAdapter(Context context,
			List<FoodTradeServiceCenterBean> data) {
		super(context, data, true);
		this.context = context;
		// Screen width minus 144 dp, split three ways; if dip2px(144) returns 432 on a 1080 px
		// wide screen, each image is (1080 - 432) / 3 = 216 px square.
		imageWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(144.0F)) / 3;

	}

	@Override
	public int getCount() {
		// Fixed at 20 rows whatever list the constructor received.
		return 20;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(
							R.layout.list_service_center_production_demonstration,
							parent, false);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
			holder.ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
			holder.ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
			// The cast requires these image views to sit in a RelativeLayout in the inflated
			// layout, otherwise it throws ClassCastException; width and height are set equal to
			// make each image square.
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.ivImage1.getLayoutParams();
			layoutParams.width=imageWidth;
			layoutParams.height=imageWidth;
			holder.ivImage1.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams2=(RelativeLayout.LayoutParams) holder.ivImage2.getLayoutParams();
			layoutParams2.width=imageWidth;
			layoutParams2.height=imageWidth;
			holder.ivImage2.setLayoutParams(layoutParams2);

			RelativeLayout.LayoutParams layoutParams3=(RelativeLayout.LayoutParams) holder.ivImage3.getLayoutParams();
			layoutParams3.width=imageWidth;
			layoutParams3.height=imageWidth;
			holder.ivImage3.setLayoutParams(layoutParams3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Index 0 always fills iv1; indices 1 to 3 fill ivImage1 to ivImage3 in order, as many as
		// the random case shows.
		String[] images = {
				"http://app.demo.example/images/group1/M00/D8/A5/Cq5xtlirrI6EHgW5AAAAADNotyU730.jpg",
				"http://app.demo.example/images/group1/M00/32/C3/Cq5xtllnCluEKVebAAAAAIuKjJ0689.jpg",
				"http://app.demo.example/images/group1/M00/32/C4/Cq5xtllnCluENbwRAAAAAHgcixk839.jpg",
				"http://app.demo.example/images/group1/M00/32/C4/Cq5xtllnCluEO5skAAAAADbsOAA735.jpg",
		};

		// The same text goes to both tv2 and tv3; the visibility settings below decide which one
		// is seen.
		String info = "\u5927\u8857\u4e0a\u8985\u90fd\u662f\u5bf9\u65b9\u53d1\u53d1ios\u5730\u65b9\u597d\u4e8b\u5927\u597d\u65f6\u5149\u5565\u8985\u5927\u597d\u65f6\u5149\u6211\u54e6\u554a\u624b\u5de5\u7231\u8fea\u751f\u4f5b\u6492\u5730\u65b9\u597d\u8212\u670d\u8fd8\u54e6\u662f  \u56de\u590d\u7b2c\u56db\u6848\u53d1\u540e\u6309\u65f6\u53d1\u8d27his\u5927\u6982\u54c8\u8bbe\u8ba1\u8d39gas\u7231\u8fea\u7684\u8428\u82ac\u54c8\u7b2c\u4e09\u65b9\u597d\u5730\u65b9\u6492\u8985\u54c8\u4f5b\u54c8\u65af\u8482\u82ac\u653e\u5047\u6492\u5730\u65b9\u9759\u5b89\u5bfaof\u9759\u5b89\u5bfa\u5927\u590d\u6d3b\u8282\uff1b\u5965is\u53d1\u54c8\u65af\u751f\u6539\u5584\u8bfb\u540e\u53d1\u54e6\u53f8\u6cd5\u597d\u53f8\u6cd5\u6240\u798f\u5efa\u7701\u5230\u9644\u8fd1\u554a\u6253\u5206\u5c31\u7231\u4ed5\u8fbe\uff1b\u653e\u5047\u963f\u8428\u5fb7\u4e09\u5927\u623f\u95f4\u7231so\uff1b\u623f\u95f4\u7231\u4e0a\u82cf\u6253\u7eff\u98de\u53d1\u9001\u5230\uff1b\u623f\u95f4\u7231\u4e0a\uff1b\u6253\u7b97\u53d1\uff1b\u57c3\u53ca\u6c34\u7535\u8d39\uff1b\u71ac\u65f6\u95f4\u5927\u9644\u8fd1\u7684\u8428\u62c9\u98de\u673a\u963f\u65af\u8482\u82ac\u6cd5\u5e08\u673a\u5965\u65af\u798f\u5efa\uff1b\u6309\u65f6\uff1b \u662f\u54e6\u554a\u611f";

		// picks one of four sample layouts (0 to 3 images) at random
		int random_0_2 = (int) (((Math.random() * 10000 + 10000)) % 4);
		ProjectImageLoader.loadImage(context,
				images[0], holder.iv1);
		holder.tv2.setText(info);
		holder.tv3.setText(info);
		// random_0_2 lies in 0 to 3: the double is in [10000, 20000), % 4 leaves [0, 4) and the
		// int cast truncates, so 12345.6 gives 1.6 and then 1. Case 0 hides all three images and
		// shows tv3 with tv2 hidden; INVISIBLE keeps their space.
		if (random_0_2 == 0) {
			holder.ivImage1.setVisibility(View.INVISIBLE);
			holder.ivImage2.setVisibility(View.INVISIBLE);
			holder.ivImage3.setVisibility(View.INVISIBLE);
			holder.tv2.setVisibility(View.INVISIBLE);
			holder.tv3.setVisibility(View.VISIBLE);
		} else if (random_0_2 == 1) {
			holder.ivImage1.setVisibility(View.VISIBLE);
			holder.ivImage2.setVisibility(View.INVISIBLE);
			holder.ivImage3.setVisibility(View.INVISIBLE);
			holder.tv2.setVisibility(View.VISIBLE);
			holder.tv3.setVisibility(View.GONE);
			ProjectImageLoader.loadImage(context,
					images[1], holder.ivImage1);
		} else if (random_0_2 == 2) {
			// Two images; ivImage3 stays INVISIBLE so the first two keep their positions.
			holder.ivImage1.setVisibility(View.VISIBLE);
			holder.ivImage2.setVisibility(View.VISIBLE);
			holder.ivImage3.setVisibility(View.INVISIBLE);
			holder.tv2.setVisibility(View.VISIBLE);
			holder.tv3.setVisibility(View.GONE);
			ProjectImageLoader.loadImage(context,
					images[1], holder.ivImage1);
			ProjectImageLoader.loadImage(context,
					images[2], holder.ivImage2);
		} else if (random_0_2 == 3) {
            // All three images shown, each loaded from its own URL.
            holder.ivImage1.setVisibility(View.VISIBLE);
            holder.ivImage2.setVisibility(View.VISIBLE);
            holder.ivImage3.setVisibility(View.VISIBLE);
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv3.setVisibility(View.GONE);
            ProjectImageLoader.loadImage(context,
                    images[1], holder.ivImage1);
            ProjectImageLoader.loadImage(context,
                    images[2], holder.ivImage2);
            ProjectImageLoader.loadImage(context, images[3], holder.ivImage3);
        }
		return convertView;
	}

	static class ViewHolder {
		ImageView iv1;
		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
		TextView tv1;
		TextView tv2;
		TextView tv3;

	}

	/**
	 * Network failures reported through the base class are ignored.
	 */
	@Override
	public void onException(ILNetwork.LReqResultState reqExcepState, int httpWhat) {

	}
}
