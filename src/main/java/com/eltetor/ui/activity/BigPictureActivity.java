/*
 * Full-screen image gallery. A caller starts it through skipTo with a list of maps, a starting
 * index and a rotate flag; each map's "data" entry holds an image URI. initData reads those
 * extras, sizes the pager and keeps an "n/total" counter in step with the selected page. Each page
 * inflates its own layout, and its zoomable image loads through the application's shared image
 * loader while a progress bar shows; touching the image closes the screen. The save button loads
 * the current page's image again and writes the bitmap to the gallery, using the same lazily built
 * display options.
 */
package com.eltetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.ZoomImageView;
import com.eltetor.utils.PictureUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BigPictureActivity extends LActivity implements View.OnClickListener {
	
	/**
	 * Intent keys shared by skipTo and initData; both must use the same strings or the extras come
	 * back empty.
	 */
	private static final String INTENT_IMAGE ="images";
	private static final String INTENT_CUTTENT ="current";
	private static final String INTENT_ROTATE ="isNeedRotate";
	private ViewPager bp_viewpager;
	private TextView tv_number;
	/**
	 * Set only from the intent; each map's "data" value is cast to a String URI. If the extra is
	 * missing it stays null and sum stays 0.
	 */
	ArrayList<HashMap<String, Object>> serializableExtra;
	HashMap<Integer, String> s;
	/** 
	 * 当前页面的位置 
	 */  
	private int currentPosition;
	/**
	 * Page count; it drives getCount, the counter text and the offscreen page limit.
	 */
	int sum = 0;
	private DisplayImageOptions mOption;
	private LinearLayout mSaveImgLl;
	private boolean isNeedRotate = false;
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pic_gallery);
		// initView must run first because initData writes to the counter and the pager it looks
		// up.
		initView();
		initData();
	}

	private void initData() {
		serializableExtra = (ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra(INTENT_IMAGE);
		isNeedRotate = getIntent().getBooleanExtra(INTENT_ROTATE, false);
		if (serializableExtra != null) {
			sum = serializableExtra.size();
		}
		// The index is used as given, and the counter is one-based: starting index 2 of 5 images
		// shows "3/5".
		int intExtra  = getIntent().getIntExtra(INTENT_CUTTENT,0);
		currentPosition = intExtra;
		tv_number.setText(intExtra+1+"/"+sum);
		// The adapter is attached before setCurrentItem so that the requested page exists.
		bp_viewpager.setAdapter(madapter);
		bp_viewpager.setCurrentItem(intExtra);
		bp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeping the selected index here lets the save button pick the image now on
				// screen.
				currentPosition = arg0;
				tv_number.setText(arg0+1+"/"+sum);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		// A limit equal to the page count keeps every page attached, so swiping back does not
		// reload images; ViewPager raises values below 1 to 1.
		bp_viewpager.setOffscreenPageLimit(sum); 
		
	}

	private void initView() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		bp_viewpager = (ViewPager) findViewById(R.id.bp_viewpager);
		mSaveImgLl = (LinearLayout) findViewById(R.id.ll_save_img);
		mSaveImgLl.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @param cnt
	 * @param images 图片集合(格式以data为key)
	 * @param tag    初始展示的图片
	 * @param isRotate   true 开启上传图片旋转  
	 */
	public static void skipTo(Context cnt,ArrayList<HashMap<String, Object>> images,int tag, boolean isRotate){
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_IMAGE, images);
		bundle.putInt(INTENT_CUTTENT,tag);
		bundle.putBoolean(INTENT_ROTATE, isRotate);
		cnt.startActivity(new Intent(cnt, BigPictureActivity.class).putExtras(bundle));
	}
	
	/**
	 * Builds a fresh view per page and uses that view itself as the page key, so isViewFromObject
	 * is an identity check and destroyItem simply detaches it.
	 */
	PagerAdapter madapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return sum;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = initViewpagerItem(position);
			((ViewPager) container).addView(view);
			return view;
		}

		private View initViewpagerItem(int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.big_pic_item, null);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_big_pic);
			ZoomImageView ziv = (ZoomImageView) view.findViewById(R.id.zimg);
			// The rotate flag is set before loading, so the image is shown with it already
			// applied.
			ziv.setRotate(isNeedRotate);
			// The URI is looked up by page position under the "data" key.
			MApplication.get().getImageLoader().displayImage(
					(String) serializableExtra.get(position).get("data"), ziv,
					getImageOptions(), new SimpleImageLoadingListener(){
						public void onLoadingStarted(String imageUri, View view) {
							// The progress bar stays visible until the load either completes or
							// fails.
							progressBar.setVisibility(View.VISIBLE);
						}

						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "下载错误";
								break;
							case DECODING_ERROR:
								message = "图片无法显示";
								break;
							case NETWORK_DENIED:
								message = "网络有问题，无法下载";
								break;
							case OUT_OF_MEMORY:
								message = "图片太大无法显示";
								break;
							case UNKNOWN:
								message = "未知的错误";
								break;
							}
							T.ss(message);
							progressBar.setVisibility(View.GONE);
						}

						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});
			
			ziv.setOnImageTouchedListener(new ZoomImageView.onImageTouchedListener() {
				
				@Override
				public void onImageTouched() {
					// Any touch reported by the zoom view closes the gallery.
					finish();
				}
			});
			return view;
		}
		
	};
	
	public DisplayImageOptions getImageOptions(){
		// Built once on first use and shared by page loads and saves.
		if(mOption == null){
			// Integer-step downsampling keeps large images smaller in memory; memory and disk
			// caching let a save reuse the image already shown.
			mOption = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisk(true)  
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();
		}
		return mOption;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_save_img:
			// A throwaway ImageView serves only as the load target; the point is to get the
			// decoded bitmap in onLoadingComplete.
			MApplication.get().getImageLoader().displayImage((String) serializableExtra.get(currentPosition).get("data"), 
					new ImageView(this), 
					getImageOptions(), new SimpleImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "下载错误";
								break;
							case DECODING_ERROR:
								message = "图片无法显示";
								break;
							case NETWORK_DENIED:
								message = "网络有问题，无法下载";
								break;
							case OUT_OF_MEMORY:
								message = "图片太大无法显示";
								break;
							case UNKNOWN:
								message = "未知的错误";
								break;
							}
							T.ss(message);
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Saving happens only after a successful load, and the success toast
							// follows it.
							PictureUtils.saveImageToGallery(BigPictureActivity.this, loadedImage);
							T.ss("保存成功~");
						}
					});
			break;
		default:
			break;
		}
	}
}
