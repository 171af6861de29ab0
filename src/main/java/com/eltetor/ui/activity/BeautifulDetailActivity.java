/*
 * Shows one picture news item full screen and lets the user like it, comment on it, save it, share
 * it or collect it. The NewsEntity and its list position arrive as intent extras. initData loads
 * the original image through FinalBitmap, and the image is revealed once it has loaded. onClick
 * dispatches clicks by view id, and server calls go through doHttp to CommentHandler or
 * UserHandler. On back press, the caller receives the position, whether a like was made, and the
 * comment count.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.bitmap.listener.FinalImageLoadingListener;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CollectNewsReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.ZoomImageView;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.SDCardUtils;
import com.eltetor.utils.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 美图详情
 */
public class BeautifulDetailActivity extends LActivity implements View.OnClickListener {

	private ZoomImageView image_details;

	private ProgressBar detail_loading_pb;

	private ImageLoader imageLoader;

	private ImageButton btn_share;

	private LinearLayout ll_beautiful_comment;

	private TextView ib_beautigul_good;

	private ImageView praise_img;

	private TextView praise_num;

	private TextView comment_num;

	private LinearLayout ll_action_download;

	/**
	 * Passed in as the "news" extra; a like changes its isGood and praiseCnt in place.
	 */
	private NewsEntity news;

	private CommentHandler commentHandler;

	private UserHandler userHandler;

	private FinalBitmap finalBitmap;

	private LSharePreference sp;

	private int action = 0;// 用户操作：0=无，1=已赞

	private int commentCnt = 0;// 评论数量

	private int position;// 点击位置

	protected void onLCreate(Bundle savedInstanceState) {

		setContentView(R.layout.beautiful_detail);

		initView();

		initData();
		
		// Click handlers run only after onLCreate returns, so the cache manager is set before the
		// like branch uses it.
		newsCacheManager = NewsCacheManager.getInstance();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("action", action);
		intent.putExtra("commentCnt", commentCnt);
		// -1 is Activity.RESULT_OK; the result must be set before super.onBackPressed finishes the
		// activity.
		setResult(-1, intent);
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	private void initView() {
		image_details = (ZoomImageView) findViewById(R.id.image_details);
		detail_loading_pb = (ProgressBar) findViewById(R.id.detail_loading_pb);
		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		ll_beautiful_comment = (LinearLayout) findViewById(R.id.ll_beautiful_comment);
		ib_beautigul_good = (TextView) findViewById(R.id.ib_beautigul_good);
		ll_action_download = (LinearLayout) findViewById(R.id.ll_action_download);

		ll_action_download.setOnClickListener(this);
		ib_beautigul_good.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		ll_beautiful_comment.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		image_details.setScaleType(ImageView.ScaleType.CENTER);
	}

	private void initData() {
		sp = LSharePreference.getInstance(this);

		commentHandler = new CommentHandler(BeautifulDetailActivity.this);
		userHandler = new UserHandler(BeautifulDetailActivity.this);
		finalBitmap = MApplication.get().getFinalBitmap();
		// The "news" extra is required; without it news is null and the display call below throws.
		news = (NewsEntity) getIntent().getSerializableExtra("news");
		position = getIntent().getIntExtra("position", 0);
		// Only a completed load hides the progress bar and swaps the loaded bitmap into the
		// now-visible image view.
		finalBitmap.display(image_details, news.getOriginImage(), new FinalImageLoadingListener() {
			
			@Override
			public void loadFail(View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void loadCompleted(View view, Bitmap loadedImage) {
				image_details.setImageBitmap(loadedImage);
				detail_loading_pb.setVisibility(View.GONE);
				image_details.setVisibility(View.VISIBLE);
			}
		});

		if (news.isGood) {
			setGoodedStyle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_beautigul_good:// 赞
			// A repeat like only shows a toast, so the count bump and the server request happen at
			// most once per item.
			if (news.isGood) {
				T.ss("您已赞过");
				return;
			}
			news.praiseCnt++;
			// The pop animation, whose end applies the liked style and count, starts only while
			// the button shows no text.
			if (TextUtils.isEmpty(ib_beautigul_good.getText().toString().trim())) {
				startAnimation();
			}
			doHttp(6004);
			newsCacheManager.updatePraiseCnt(5, news.getId());// 更新缓存
			news.isGood = true;
			action = 1;
			break;

		case R.id.ll_beautiful_comment:// 评论
			String userId = sp.getString("user_id");
			// Commenting needs a logged-in user; without a stored user_id the login screen opens
			// and this screen stays put.
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this, CommentsDetailActivity.class);
			news.setChannelType("8");
			intent.putExtra("news", news);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.ll_action_download:// 下载
			// The picture is saved in a TodayCity folder under the storage path, named from the
			// current time in yyyyMMddHHmmss form plus ".jpeg".
			String path = SDCardUtils.getSdPath(this) + "TodayCity" + File.separator;
			make(path);
			String name = DateUtil.getCurrentTimeSpecifyFormat("yyyyMMddHHmmss") + ".jpeg";
			userHandler.download(news.getOriginImage(), path, name, 99);
			T.ss("图片下载中，稍后请查看相册");
			break;

		// Both views take the system back path, so the result extras are set on every exit through
		// them.
		case R.id.btn_close:// 返回
		case R.id.back:
			onBackPressed();
			break;

		case R.id.btn_share:// 分享
			ShareUtil.getInstance(this).showShare(5, news.getId(), news.getTitle(), news.getImage());// 分享
			break;
		case R.id.action_star:// 收藏
			doHttp(1011);
			break;
		default:
			break;
		}
	}

	/**
	 * Scales the button from 0.8x to 1.5x around its center for 500 ms, then applies the liked
	 * style when the animation ends.
	 */
	private void startAnimation() {
		ScaleAnimation scale = new ScaleAnimation(0.8f, 1.5f, 0.8f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ib_beautigul_good.startAnimation(scale);
		scale.setDuration(500);
		scale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setGoodedStyle();
			}
		});
	}

	/**
	 * Gives the button the liked background and icon, and sets its text to the praise count, which
	 * the empty-text check in onClick looks at.
	 */
	private void setGoodedStyle() {
		ib_beautigul_good.setBackgroundResource(R.drawable.ic_beautiful_girl_btn_bg);
		ib_beautigul_good.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_beautiful_good), null, null);
		ib_beautigul_good.setText("" + news.getPraiseCnt());
	}

	/**
	 * Returns true if the folder already exists as a directory; otherwise it returns the result of
	 * creating it along with any missing parents.
	 */
	private boolean make(String folderName) {
		File folder = new File(folderName);
		return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
	}


	/**
	 * 网络交互
	 */
	private NewsCacheManager newsCacheManager;

	/**
	 * Builds the JSON body for a request code and sends it through the matching handler, passing
	 * the same code as the request id so onResultHandler can tell the replies apart.
	 */
	private void doHttp(int msgwhat) {
		String jsonStr = "";
		switch (msgwhat) {
		case 6004:// 点赞
			jsonStr = JsonUtils.toJson(new GoodBadReq(4, 0, news.getId())).toString();
			commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
			break;
		case 1011:// 收藏
			jsonStr = JsonUtils.toJson(new CollectNewsReq(news.getId(), CollectNewsReq.COLLECT_NEWS)).toString();
			userHandler.request(new LReqEntity(Common.URL_COLLECTNEWS, null, jsonStr), 1011);
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Only the collect reply is handled here; like replies go through the base class alone.
		super.onResultHandler(msg, requestId);
		switch (requestId) {
		case 1011:// 收藏
			// A null message or a nonzero arg1 means the collect failed, and the message text is
			// shown as a toast.
			if (msg == null || msg.getArg1() != 0) {
				T.ss(msg.getStr());
				return;
			}
			T.ss("收藏成功");
			break;
		}
	}

}
