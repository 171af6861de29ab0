/*
 * Composes a post and sends it either in one request or in an upload step followed by the post
 * request. mSelectedImgs is the shared state: the grid adapter shows the same list object, picker
 * callbacks append to it, saved state stores it, and the upload thread overwrites its entries with
 * compressed file paths. Publishing runs on a worker thread that compresses images and builds the
 * multipart request, then hands it to mHandler on the main thread, which starts the upload.
 * onResultHandler chains a successful upload into doHttpPublishTipoff, whose result ends the
 * screen. A location listener fills the address text, and the address row toggles whether that
 * text is sent.
 */
package com.eltetor.ui.activity.friendscycle;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEncode;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.entity.LReqFile;
import com.ZalvoLix.entity.LReqFileType;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.handler.UploadImageHandler;
import com.eltetor.http.request.PublishPostReq;
import com.eltetor.http.request.TipoffReq;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.thridcustom.luckpicturelib.LocalCustomMedia;
import com.eltetor.ui.activity.videorecord.ActPreviewVideosAndroid;
import com.eltetor.ui.adapter.PublicTipoffAdapter;
import com.eltetor.ui.custom.SelectPhotoDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LocalResourcesChoseUtils;
import com.eltetor.utils.LocationUtil;
import com.eltetor.utils.PictureUtils;
import com.eltetor.utils.SDCardUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for composing and sending a post (tip-off): text, optional location and photos, or one
 * short video. The caller may hand the picked media in the extra "bundle" under
 * "INTENT_BUNDLE_IMGS" (a List of LocalMedia: images, or one LocalCustomMedia video). Photos (or
 * the video's cover and file) are uploaded first (request id 6000), then the post itself is sent
 * with the returned URLs (request id 5006); on success the result is RESULT_OK.
 */
public class ActPublishPost extends LActivity implements View.OnClickListener,
		BDLocationListener, MHandler.OnErroListener {

	private LinearLayout mAddressLl;
	private CheckBox mAddressCb;
	private EditText contentEditText;
	private TextView addressTextView;
	private ImageView imageViewAdd;
	private ImageView ivVideoCover;
	private GridView gridview;
	private PublicTipoffAdapter adapter;
	private LinearLayout mLlytTipoffContent;
	private TitleBar titleBar;

	private NewsHandler newsHandler;

	private int curClickImageViewId;

	private final List<String> imageFileList = new ArrayList<String>();
	/**
	 * Holds local image paths; the adapter is built on this same list, so every change here must
	 * be followed by notifyDataSetChanged.
	 */
	private List<String> mSelectedImgs = new ArrayList<String>();
	/** The video of a video post (handed in by the caller); null for a photo post. */
	private LocalCustomMedia mVideoMedia;

	private LinearLayout mLlMainRoot;
	
	private LSharePreference sp;
	
	private UploadImageHandler uploadImageHandler;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// 判断是否有选择过的图片信息
		if(savedInstanceState != null){
			// Restores the selected images after the process was recreated while the picker was
			// in front.
			mSelectedImgs =  savedInstanceState.getStringArrayList("mSelectedImgs");
			L.d("mSelectedImgs" + mSelectedImgs);
		}
		
		setContentView(R.layout.tipoff_publish_layout);
		initView();
		initTitleBar();
		initData();
		// Runs after initData because it needs the grid and the adapter; the flag tells it whether
		// images came back from saved state.
		initSelectedMedia(savedInstanceState != null);

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mSelectedImgs;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initView() {
		mLlytTipoffContent = (LinearLayout) findViewById(R.id.llyt_tipoff_content);
		mLlMainRoot = (LinearLayout) findViewById(R.id.llyt_root);
		mAddressLl = (LinearLayout) findViewById(R.id.ll_tipoff_address);
		mAddressCb = (CheckBox) findViewById(R.id.cb_tipoff_address);
		contentEditText = (EditText) findViewById(R.id.edittext_content);
		addressTextView = (TextView) findViewById(R.id.textview_address);
		imageViewAdd = (ImageView) findViewById(R.id.imageview_add);
		ivVideoCover = (ImageView) findViewById(R.id.ivVideoCover);
		gridview = (GridView) findViewById(R.id.id_gridView);

		imageViewAdd.setOnClickListener(this);
		ivVideoCover.setOnClickListener(this);
		mAddressLl.setOnClickListener(this);

	}

	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("发布爆料");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		titleBar.initRightBtn(null, R.drawable.ic_tipoff_send,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						publishTipoff();

					}
				});

	}

	private void initData() {
		
		sp = LSharePreference.getInstance(this);
		uploadImageHandler = new UploadImageHandler(this);
		newsHandler = new NewsHandler(this);
		// Location updates start at once; results arrive in onReceiveLocation, which stops them
		// after the first usable district, and onDestroy stops them otherwise.
		locationUtil = new LocationUtil(this);
		locationUtil.start();
		uploadImageHandler.setOnErroListener(this);
		newsHandler.setOnErroListener(this);
		adapter = new PublicTipoffAdapter(this, mSelectedImgs);
		gridview.setAdapter(adapter);
		adapter.setOnImageClickListener(new PublicTipoffAdapter.OnImageClickListener() {

			@Override
			public void imageClick(int position) {
				// The adapter shows one extra "add" cell after the images; its position equals the
				// list size. With 3 images, positions 0 to 2 remove that image and position 3
				// opens the photo dialog.
				if (position == mSelectedImgs.size()) {
					showSelectPhotoDialog();
				} else {
					mSelectedImgs.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * The media handed in by the caller: images go into the grid; a video (type 2) replaces the
	 * grid with its cover. When restored, only the video is taken again, as the images come back
	 * from the saved state.
	 */
	@SuppressWarnings("unchecked")
	private void initSelectedMedia(boolean restored) {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			return;
		}
		List<LocalMedia> medias = (List<LocalMedia>) bundle.getSerializable("INTENT_BUNDLE_IMGS");
		if (medias == null || medias.isEmpty()) {
			return;
		}
		// 2 = video, 1 = image
		if (medias.get(0).getType() == 2) {
			mVideoMedia = (LocalCustomMedia) medias.get(0);
			gridview.setVisibility(View.GONE);
			imageViewAdd.setVisibility(View.GONE);
			ivVideoCover.setVisibility(View.VISIBLE);
			ProjectImageLoader.loadImage(this, mVideoMedia.getVideoCoverPath(), ivVideoCover);
		} else if (!restored) {
			updateDataAndUI(medias);
		}
	}

	// 选择
	protected void showSelectPhotoDialog() {
		DialogInterface.OnClickListener whichListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (which == SelectPhotoDialog.WHICH_TAKE_PHOTO) {
					getPicFromCapture();
				} else if (which == SelectPhotoDialog.WHICH_CHOSE_PHOTO) {
					getPicFromGallery();
				}
			}
		};

		SelectPhotoDialog dialog = new SelectPhotoDialog(this, whichListener);
		dialog.showWithVideos(false);
	}

	private void getPicFromCapture() {
		// Both capture and gallery picking need mounted external storage; otherwise only a toast
		// is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			LocalResourcesChoseUtils.takePicture(this, mOnSelectResultCallback);
		} else {
			Toast.makeText(this, R.string.sd_unfound,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast needs mSelectedImgs to be an ArrayList, which it always is here.
		outState.putStringArrayList("mSelectedImgs", (ArrayList<String>) mSelectedImgs);

	}
	

	private void getPicFromGallery() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			LocalResourcesChoseUtils.selectMutiPicture(this, null, mOnSelectResultCallback);
		} else {
			Toast.makeText(this, R.string.sd_unfound,
					Toast.LENGTH_LONG).show();
		}
	}

	/** Taken or picked photos are added to the selection. */
	private PictureConfig.OnSelectResultCallback mOnSelectResultCallback = new PictureConfig.OnSelectResultCallback() {

		@Override
		public void onSelectSuccess(List<LocalMedia> resultList) {
			updateDataAndUI(resultList);
		}

		@Override
		public void onSelectSuccess(LocalMedia media) {
			List<LocalMedia> resultList = new ArrayList<LocalMedia>();
			resultList.add(media);
			updateDataAndUI(resultList);
		}
	};

	private void updateDataAndUI(List<LocalMedia> medias) {
		// The grid holds at most 9 images; pictures beyond that are left out.
		for (LocalMedia media : medias) {
			// Example: with 7 images already chosen and 4 picked, the first 2 are added and the
			// other 2 are dropped.
			if (mSelectedImgs.size() < 9) {
				mSelectedImgs.add(LocalResourcesChoseUtils.getLocalMediaPath(media));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_tipoff_address:
			//是否获取位置信息布局
			if(mAddressCb.isChecked()){
				mAddressCb.setChecked(false);
				addressTextView.setText(getResources().getString(R.string.no_tipoff_location));
			}else{
				mAddressCb.setChecked(true);
				// locationAdd stays empty until a location with a district arrives, so checking
				// the box before then shows empty text.
				addressTextView.setText(locationAdd);
			}
			break;
		case R.id.imageview_add:
			showSelectPhotoDialog();

			break;
		case R.id.ivVideoCover:
			// This view is only made visible for a video post, which is when mVideoMedia is set.
			startActivity(ActPreviewVideosAndroid.getSelfIntent(this, mVideoMedia.getPath(),
					mVideoMedia.getVideoCoverPath(), false));
			break;
		default:
			break;
		}

	}

	private void publishTipoff() {
		
		String content = contentEditText.getText().toString();
		// Empty text stops here, before any upload or network call.
		if (TextUtils.isEmpty(content)) {
			T.ss("请输入爆料内容");
		} else if (mSelectedImgs.size() == 0 && mVideoMedia == null) {
			
			// A post with neither images nor video skips the upload and sends the text at once
			// with no upload result.
			doHttpPublishTipoff(null);
		}else{
			
			// The dialog stays up through both requests and is dismissed in onResultHandler or
			// work4Error.
			showProgressDialog("请求中...");
			
			// 压缩图片后在后台线程组装上传请求
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<File> imageFileList = new ArrayList<File>();
					
						if (mVideoMedia != null) {
							// A video post uploads the cover and the video; the returned URLs
							// come in that order.
							imageFileList.add(new File(mVideoMedia.getVideoCoverPath()));
							imageFileList.add(new File(mVideoMedia.getPath()));
						}
						for (int i = 0; i < mSelectedImgs.size(); i++) {

							if (SDCardUtils.isSDCardEnable()) {
								// The compressed file's path replaces the original in the shared
								// list; without external storage the original file is uploaded as
								// is.
								mSelectedImgs.set(i, (PictureUtils.compressImageFromFile(mContext, mSelectedImgs.get(i))));
							}
							imageFileList.add(new File(mSelectedImgs.get(i)));
						}

						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "1");
						
						List<LReqFile> reqFileList = new ArrayList<LReqFile>();

						for (File file : imageFileList) {
							LReqFile reqFile = new LReqFile(file.getName(), file, LReqFileType.JPEG);
							reqFileList.add(reqFile);
						}
						LReqEntity req = new LReqEntity("http://app.tipoff.example:7082/web-imageInterface/upload.do", params, null, reqFileList,
								LReqEncode.UTF8);
						// The request is passed back to the main thread through mHandler instead
						// of being started from the worker thread.
						mHandler.obtainMessage(0, req).sendToTarget();
					
						
				}
			}).start();
			
		}
	}
	
	/**
	 * Created during field setup on the main thread, so it runs there; handleMessage treats every
	 * message as an upload request, and the same handler also runs the cleanup posted after a
	 * successful post.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			uploadImageHandler.request((LReqEntity) msg.obj,
					6000);
		}
		
	};

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		
		switch (requestId) {
		
		case 5006:
			dismissProgressDialog();
			// Success needs a non-null message and result object and arg1 equal to 0; anything
			// else only shows the failure toast and keeps the screen open.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				T.ss("发布爆料成功");
				// The photo directories are cleared only after the post was sent, since the
				// compressed files (and a video's cover) live there until then, for a retry.
				if (SDCardUtils.isSDCardEnable()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							PictureUtils.deleteFile(PictureUtils.getTakePhotoDir(mContext));
							PictureUtils.deleteFile(PictureUtils.getTakeHeadPhotoDir(mContext));

						}
					});
				}
				setResult(RESULT_OK);
				// The broadcast lets other screens that listen for this action refresh their list
				// of the user's posts.
				sendBroadcast(new Intent("broadcast_channge_my_boom"));
				finish();
			} else {
				T.ss("发布爆料失败");
			}
			break;

		case 6000:	// 上传成功更新数据
			// A successful upload with at least one URL leads straight into the post request,
			// which reports back under 5006.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				UploadImageResult resp = (UploadImageResult) msg.getObj();
				if (resp.urls != null && resp.urls.size() > 0) {
					doHttpPublishTipoff(resp);
				} else {
					dismissProgressDialog();
					T.ss("图片上传失败");
				}
			} else {
				dismissProgressDialog();
				T.ss("图片上传失败");
			}
			
			break;

		default:
			break;
		}
		

	}
	
	
	protected void doHttpPublishTipoff(UploadImageResult resp) {
		String content = contentEditText.getText().toString();
		String headImage = sp.getString("user_head_url");
		String user = sp.getString("user_name");
		// Without a stored city code a fixed default code is sent.
		String city = sp.getString("city_code", "0551");
		String address = addressTextView.getText().toString();
		// With the address box unchecked an empty address is sent, whatever the text view shows.
		if(!mAddressCb.isChecked()){	//隐藏地址
			address = "";
		}
		
		TipoffReq tipoffReq = null;
		if (mVideoMedia != null) {
			BoomEntity.VideoInfo videoInfo = new BoomEntity.VideoInfo();
			// Index 0 is the cover and index 1 the video, matching the order in which
			// publishTipoff added the two files.
			videoInfo.videoCoverUrl = resp.urls.get(0);
			videoInfo.videoUrl = resp.urls.get(1);
			videoInfo.width = mVideoMedia.getVideoWidth();
			videoInfo.height = mVideoMedia.getVideoHeight();
			tipoffReq = new PublishPostReq(content, headImage, user, city, address, videoInfo);
		} else if (resp == null) {
			tipoffReq = new TipoffReq(content, headImage, user, city, address);
		} else {

			// Image posts send both the full-size URLs and the small-image URLs from the upload
			// result.
			tipoffReq = new TipoffReq(content, headImage, user, city, address,
					resp.urls, resp.minUrls);
		}
			String jsonStr = JsonUtils.toJson(tipoffReq);
			newsHandler.request(new LReqEntity(Common.URL_TIPOFF, null, jsonStr),
					5006);

		}
	
	String locationAdd = "";
	LocationUtil locationUtil;
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null district or the literal text "null" counts as no location, and updates keep
		// running until a usable one arrives.
		location.getDistrict();
		if (location.getDistrict()==null ||
				"null".equalsIgnoreCase(location.getDistrict())) {
		
			addressTextView.setText(getResources().getString(R.string.no_tipoff_location));
		} else {
			// District, street and street number are joined with no separators.
			locationAdd = location.getDistrict()
					+ location.getStreet() + location.getStreetNumber();
			addressTextView.setText(locationAdd);
			locationUtil.stop();
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	
	
	@Override
	protected void onDestroy() {
		// Stops location updates in case no usable location ever arrived.
		locationUtil.stop();
		super.onDestroy();
	}


	@Override
	public void work4Error(int requestId) {
			dismissProgressDialog();
			T.ss("发布爆料失败");

	}
	

	@Override
	protected void changeRbColor(boolean isNight) {
		super.changeRbColor(isNight);
		// Only the night case changes colors here; the day case leaves the views as they are.
		if(isNight){
			mLlMainRoot.setBackgroundResource(R.color.corlor_app_bg_night);
			titleBar.setBackgroundResource(R.color.title_bar_color_night);
			mLlytTipoffContent.setBackgroundResource(R.color.boom_tipoff_view_bg);
			gridview.setBackgroundResource(R.color.boom_tipoff_view_bg);
			contentEditText.setHintTextColor(getResources().getColor(R.color.edt_textcolor_night));
			contentEditText.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			
		}
	}

}
