/*
 * Runs a personal verification form: the user enters name, phone and verification code, picks a
 * region and an occupation, and attaches photos; the occupation decides which extra fields and
 * photos are required. Region and occupation come back from LocationChooserActivity as a
 * broadcast, and tmpInt decides which field the reply fills. Photos come from the camera or the
 * gallery through onActivityResult; tmpImageView decides which view gets each photo, and the
 * photo's path is stored in that view's tag. Submitting validates the form, then a worker thread
 * compresses the photos and builds the upload request, and mImageUpLoadHandler sends it from the
 * main thread. Upload result 6000 triggers the form request 1005, and result 1003 belongs to the
 * verification-code request; all three results arrive in onResultHandler.
 */
package com.eltetor.ui.activity.foodtrade;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEncode;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.entity.LReqFile;
import com.ZalvoLix.entity.LReqFileType;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.UploadImageHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.request.GetAuthCodeReq;
import com.eltetor.ui.activity.publicmodule.LocationChooserActivity;
import com.eltetor.ui.custom.ActionSheetDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.BitmapUtils;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.IntentUtils;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.PictureUtils;
import com.eltetor.utils.SDCardUtils;
import com.eltetor.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人认证
 */
public class ActPersonalAuthetication extends LActivity implements MHandler.OnErroListener {
	private EditText etUserName;
	private EditText etUserPhoneNumber;
	private EditText etRegisterCode;
	private EditText etEnterpriseName;
	private EditText etWorkUnit;
	private ImageView ivLicenceImage;
	private ImageView ivLogoImage;
	private ImageView ivIdImage;
	/**
	 * The image view that will receive the next picked or captured photo; the click listener sets
	 * it before getPicture opens the chooser.
	 */
	private ImageView tmpImageView;
	private TextView tvOccupationValue;
	private TextView tvUserLocation;
	private Button btGetRegisterCode;
	private LinearLayout llLicense;
	private LinearLayout llLogo;
	private LinearLayout llId;
	private RelativeLayout rlEnterpriseName;
	private RelativeLayout rlWorkplace;
	private LSharePreference sp;
    private UserHandler userHandler;
    private UploadImageHandler uploadImageHandler;
    private BroadcastReceiver mReceiver;
    /**
     * Routes the chooser broadcast: 0 sends the reply to the region field, 1 to the occupation
     * field. It is set just before the chooser screen is started.
     */
    private int tmpInt;
    /**
     * Path of the photo being picked. takeImage sets it to the camera's target file, the gallery
     * choice clears it, and onActivityResult reads or resolves it.
     */
    private String tmpPhotoPath;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and the receiver is registered
		// last because it writes into those views.
		setContentView(R.layout.act_personal_authetication);
		initData();
		initView();
		registerBroadcast();
	}

	/**
	 * Both handlers report failed requests to work4Error on this activity.
	 */
	private void initData() {
		userHandler = new UserHandler(this);
		userHandler.setOnErroListener(this);
		uploadImageHandler = new UploadImageHandler(this);
		uploadImageHandler.setOnErroListener(this);
		sp = LSharePreference.getInstance(this);
	}

	private void initView() {
		// The title bar wraps the root view of the inflated layout, which is the first child of
		// the content frame.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("个人认证");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image,null);

		TextView tvTips = (TextView) findViewById(R.id.tvTips);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		TextView tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
		TextView tvAuthCode = (TextView) findViewById(R.id.tvAuthCode);
		TextView tvArea = (TextView) findViewById(R.id.tvArea);
		TextView tvOccupation = (TextView) findViewById(R.id.tvOccupation);
		TextView tvEnterpriseName = (TextView) findViewById(R.id.tvEnterpriseName);
		TextView tvWorkPlace = (TextView) findViewById(R.id.tvWorkPlace);
		TextView tvPhotos = (TextView) findViewById(R.id.tvPhotos);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserPhoneNumber = (EditText) findViewById(R.id.etUserPhoneNumber);
		etRegisterCode = (EditText) findViewById(R.id.etRegisterCode);
		etEnterpriseName = (EditText) findViewById(R.id.etEnterpriseName);
		etWorkUnit = (EditText) findViewById(R.id.etWorkUnit);
		ivIdImage = (ImageView) findViewById(R.id.ivIdImage);
		ivLogoImage = (ImageView) findViewById(R.id.ivLogoImage);
		ivLicenceImage = (ImageView) findViewById(R.id.ivLicenceImage);
		btGetRegisterCode = (Button) findViewById(R.id.btGetRegisterCode);
		Button btCommit = (Button) findViewById(R.id.btCommit);
		llLicense = (LinearLayout) findViewById(R.id.llLicense);
		llLogo = (LinearLayout) findViewById(R.id.llLogo);
		llId = (LinearLayout) findViewById(R.id.llId);
		rlEnterpriseName = (RelativeLayout) findViewById(R.id.rlEnterpriseName);
		rlWorkplace = (RelativeLayout) findViewById(R.id.rlWorkplace);
		tvOccupationValue = (TextView) findViewById(R.id.tvOccupationValue);
		tvUserLocation = (TextView) findViewById(R.id.tvUserLocation);
		// Each label gets the red-star prefix from ViewUtils on its existing text, marking the
		// field as required.
		tvTips.setText(ViewUtils.appendRedStarInFront(tvTips.getText().toString()));
		tvName.setText(ViewUtils.appendRedStarInFront(tvName.getText().toString()));
		tvPhoneNumber.setText(ViewUtils.appendRedStarInFront(tvPhoneNumber.getText().toString()));
		tvAuthCode.setText(ViewUtils.appendRedStarInFront(tvAuthCode.getText().toString()));
		tvArea.setText(ViewUtils.appendRedStarInFront(tvArea.getText().toString()));
		tvOccupation.setText(ViewUtils.appendRedStarInFront(tvOccupation.getText().toString()));
		tvEnterpriseName.setText(ViewUtils.appendRedStarInFront(tvEnterpriseName.getText().toString()));
		tvWorkPlace.setText(ViewUtils.appendRedStarInFront(tvWorkPlace.getText().toString()));
		tvPhotos.setText(ViewUtils.appendRedStarInFront(tvPhotos.getText().toString()));

		// 设置监听器
		btCommit.setOnClickListener(mOnClickListener);
		// Every clickable view shares one listener, which dispatches on the view id.
		btGetRegisterCode.setOnClickListener(mOnClickListener);
		ivLogoImage.setOnClickListener(mOnClickListener);
		ivIdImage.setOnClickListener(mOnClickListener);
		ivLicenceImage.setOnClickListener(mOnClickListener);
		tvUserLocation.setOnClickListener(mOnClickListener);
		tvOccupationValue.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver exists only if registerBroadcast ran, and registerBroadcast creates at most
		// one, so a single unregister matches it.
		if (mReceiver != null) {
			ActPersonalAuthetication.this.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Creates and registers the chooser receiver only once. Each reply's id is kept in the target
	 * view's tag, and authentication and doHttpExpertAuthentication read that tag later.
	 */
	public void registerBroadcast() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("BRRAODCASE_CHOOSER_ITEM".equals(intent.getAction())) {
						IDNameBean idNameBean = (IDNameBean) intent.getSerializableExtra("result");
						//属于省份
						if (tmpInt == 0) {
							tvUserLocation.setText(idNameBean.getName());
							tvUserLocation.setTag(idNameBean.getId());
						} else if(tmpInt == 1){//属于职业
							tvOccupationValue.setText(idNameBean.getName());
							tvOccupationValue.setTag(idNameBean.getId());
							
				    		// The occupation id sets which extra inputs are shown: 1 shows ID
				    		// photo and work unit, 2, 4 and 5 show company name, licence and logo,
				    		// and 3 shows only the ID photo. Other ids leave visibility as it was.
				    		// This switch must stay in step with the one in authentication.
				    		switch (Integer.valueOf(idNameBean.getId())) {
							case 1:
								rlEnterpriseName.setVisibility(View.GONE);
								llLicense.setVisibility(View.GONE);
								llLogo.setVisibility(View.GONE);
								llId.setVisibility(View.VISIBLE);
								rlWorkplace.setVisibility(View.VISIBLE);
				    			break;
							case 2:
							case 4:
							case 5:
								rlEnterpriseName.setVisibility(View.VISIBLE);
								llLicense.setVisibility(View.VISIBLE);
								llLogo.setVisibility(View.VISIBLE);
								llId.setVisibility(View.GONE);
								rlWorkplace.setVisibility(View.GONE);
								break;
							case 3:
								rlEnterpriseName.setVisibility(View.GONE);
								llLicense.setVisibility(View.GONE);
								llLogo.setVisibility(View.GONE);
								llId.setVisibility(View.VISIBLE);
								rlWorkplace.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("BRRAODCASE_CHOOSER_ITEM");
			ActPersonalAuthetication.this.registerReceiver(mReceiver, intentFilter);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btGetRegisterCode:// 获取验证码
				getRegisterCode();
				break;
			case R.id.btCommit:// 提交
				authentication();
				break;
			case R.id.tvUserLocation:// 所在区域,弹出选择框
				// tmpInt must be set before the chooser starts so that its reply broadcast lands
				// in the region field.
				tmpInt = 0;
				Intent intentLocation = new Intent(ActPersonalAuthetication.this, LocationChooserActivity.class);
				Bundle bundleLocation = new Bundle();
				bundleLocation.putInt("type", 15001);
				bundleLocation.putString("title", "请选择省份");
				intentLocation.putExtra("bundle", bundleLocation);
				startActivity(intentLocation);
				break;
			case R.id.ivLicenceImage:// 营业执照
			case R.id.ivLogoImage:// logo
			case R.id.ivIdImage:// 身份证照片 
				// Remembers which of the three photo views was tapped, so onActivityResult
				// attaches the result to it.
				tmpImageView = (ImageView) v;
				getPicture();
				break;
			case R.id.tvOccupationValue:// 弹出选择框 
				// Routes the chooser reply to the occupation field, which then also changes which
				// inputs are visible.
				tmpInt = 1;
				Intent intentOccupation = new Intent(ActPersonalAuthetication.this, LocationChooserActivity.class);
				Bundle bundleOccupation = new Bundle();
				bundleOccupation.putInt("type", 15007);
				bundleOccupation.putString("title", "请选择职业");
				intentOccupation.putExtra("bundle", bundleOccupation);
				startActivity(intentOccupation);
				break;
			}
		}
	};

	private void getPicture(){
		// Offers two choices: the camera launches request 1010 through takeImage, and the gallery
		// launches request 1012. Both results come back in onActivityResult.
		new ActionSheetDialog(ActPersonalAuthetication.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// 拍照
				takeImage();
			}
		}).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// 从手机相册选择
				tmpPhotoPath = "";
				startActivityForResult(IntentUtils.selectPicture(), 1012);
			}
		}).show();
	}
	
	// 发送多张图片
		Handler mImageUpLoadHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// This handler is created while the activity is constructed on the main thread, so
				// the upload request is issued on the main looper even though the worker thread
				// built the entity. Request id 6000 routes the reply to the upload branch of
				// onResultHandler.
				uploadImageHandler.request((LReqEntity) msg.obj, 6000);
				return false;
			}
		});
	//用户信息验证
	private void authentication() {
		// 判断姓名
		String userName = etUserName.getText().toString().trim();
		// Checks run in form order and stop at the first failure, so only one message is shown at
		// a time.
		if (TextUtils.isEmpty(userName)) {
			T.ss("请输入姓名");
			return;
		}
		// 判断手机号码
		String userPhoneNumber = etUserPhoneNumber.getText().toString().trim();
		if (!LMobileInfo.isMobileNO(userPhoneNumber)) {
			T.ss("手机号码输入错误");
			return;
		}
		// 判断验证码是否输入
		String registerCode = etRegisterCode.getText().toString().trim();
		if (TextUtils.isEmpty(registerCode)) {
			T.ss("请输入验证码");
			return;
		}
		// 所在区域
		if (tvUserLocation.getTag() == null) {
			T.ss("请选择所在区域");
			return;
		}
		// 职业
		if (tvOccupationValue.getTag() == null) {
			T.ss("请选择职业");
			return;
		}
		// Required fields follow the occupation, mirroring the visibility switch in the receiver.
		// A photo counts as chosen only when onActivityResult has stored its path as the view's
		// tag. Other ids need no extra fields.
		switch (Integer.valueOf(tvOccupationValue.getTag().toString())) {
		case 1:
			String sWorkUnit = etWorkUnit.getText().toString().trim();
			if (TextUtils.isEmpty(sWorkUnit)) {
				T.ss("请输入工作单位");
				return;
			}
			if (ivIdImage.getTag() == null) {
				T.ss("请选择身份证照片");
				return;
			}

			break;
		case 2:
		case 4:
		case 5:
			String sEnterpriseName = etEnterpriseName.getText().toString().trim();
			if (TextUtils.isEmpty(sEnterpriseName)) {
				T.ss("请输入企业名称");
				return;
			}
			if (ivLicenceImage.getTag() == null) {
				T.ss("请选择营业执照照片");
				return;
			}
			if (ivLogoImage.getTag() == null) {
				T.ss("请选择LOGO照片");
				return;
			}
			break;
		case 3:
			if (ivIdImage.getTag() == null) {
				T.ss("请选择身份证照片");
				return;
			}
			break;
		}
		// The dialog stays open across the upload and the form request; onResultHandler or
		// work4Error closes it.
		showProgressDialog("请求中...");
	
		// 把图片上传
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread because compressing the photos may be slow. Files are
				// added in the order licence, logo, ID photo, and doHttpExpertAuthentication
				// relies on that order when it maps the returned URLs back to fields.
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "image");
				List<LReqFile> reqFileList = new ArrayList<LReqFile>();

				// 营业执照Licence
				if (ivLicenceImage.getTag() != null) {
					String path = ivLicenceImage.getTag().toString();
					// Compresses only when external storage is available, using the path
					// compressImageFromFile returns; otherwise the original file is uploaded.
					if (SDCardUtils.isSDCardEnable()) {
						path = PictureUtils.compressImageFromFile(ActPersonalAuthetication.this, path);
					}
					File tmpFile = new File(path);
					LReqFile reqFile = new LReqFile(tmpFile.getName(), tmpFile, LReqFileType.JPEG);
					reqFileList.add(reqFile);
				}
				// LOGO
				if (ivLogoImage.getTag() != null) {
					String path = ivLogoImage.getTag().toString();
					if (SDCardUtils.isSDCardEnable()) {
						path = PictureUtils.compressImageFromFile(ActPersonalAuthetication.this, path);
					}
					File tmpFile = new File(path);
					LReqFile reqFile = new LReqFile(tmpFile.getName(), tmpFile, LReqFileType.JPEG);
					reqFileList.add(reqFile);
				}
				// 身份证照片
				if (ivIdImage.getTag() != null) {
					String path = ivIdImage.getTag().toString();
					if (SDCardUtils.isSDCardEnable()) {
						path = PictureUtils.compressImageFromFile(ActPersonalAuthetication.this, path);
					}
					File tmpFile = new File(path);
					LReqFile reqFile = new LReqFile(tmpFile.getName(), tmpFile, LReqFileType.JPEG);
					reqFileList.add(reqFile);
				}
				LReqEntity entity = new LReqEntity("http://upload.example:7082/web-imageInterface/upload.do", params, null, reqFileList, LReqEncode.UTF8);
				// Passes the entity to the main-thread handler as the message object.
				mImageUpLoadHandler.obtainMessage(0, entity).sendToTarget();
			}
		}).start();
	}

	private void getRegisterCode() {
		// Hides the keyboard first. Unlike authentication, this checks only that the number is
		// non-empty, not its format.
		CommonUtil.closeBoard(this);
		
		String phoneNumber = etUserPhoneNumber.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			T.ss("请输入手机号码");
			return;
		}

		showProgressDialog("请求中...");
		// 初始化请求
		GetAuthCodeReq req = new GetAuthCodeReq(phoneNumber, "YOUR_AUTH_CODE_KEY");

		// 转换为String类型
		String jsonStr = JsonUtils.toJson(req);
		
		LReqEntity entity = new LReqEntity(Common.URL_QUERY_VALIDCODE, null, jsonStr);
		// Request id 1003 routes the reply to the verification-code branch of onResultHandler.
		userHandler.request(entity, 1003);
	}


	// 错误回调
	@Override
	public void work4Error(int requestId) {
		// Both handlers report here, so a failed code, upload or submit request all close the
		// dialog and show the same message.
		dismissProgressDialog();
		T.ss("上传信息失败");
	}

	 @Override
	 public void onResultHandler(LMessage msg, int requestId) {
	 super.onResultHandler(msg, requestId);

		// The dialog is closed for every request id before dispatching. After a successful upload,
		// the form request is sent without reopening it.
		dismissProgressDialog();
		switch (requestId) {
		case 1003:// 获取验证码
			 // In every branch, arg1 of 0 marks success. Only a successful code request starts the
			 // resend countdown.
			 if (msg != null && msg.getArg1() == 0) {
			 T.ss("验证码已发送至手机，请注意查收。");
			 showCountDown();
			 } else {
			 T.ss(msg.getStr());
			 }
			break;
		case 1005:// 专家认证
		{
			if (msg != null && msg.getArg1() == 0) {
				T.ss("信息提交成功，请等待工作人员审核。");
				// 设置本地的存储，认证申请成功
				sp.setString("apply_auth" + sp.getString("user_id", ""), "true");
				// 删除本地临时图片
				if (SDCardUtils.isSDCardEnable()) {
					// Posting queues the deletion of both photo folders on the main looper, so it
					// runs after this callback and after finish() is requested.
					mImageUpLoadHandler.post(new Runnable() {
						@Override
						public void run() {
							PictureUtils.deleteFile(PictureUtils.getTakePhotoDir(ActPersonalAuthetication.this));
							PictureUtils.deleteFile(PictureUtils.getTakeHeadPhotoDir(ActPersonalAuthetication.this));
						}
					});
				}
				// 关闭此页面
				finish();
			} else {
				T.ss(msg.getStr());
			}
		}
		break;
		case 6000:// 上传图片
		{
			// The upload counts as successful only with a result object, arg1 of 0 and at least
			// one URL. Otherwise the form is never submitted.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				UploadImageResult resp = (UploadImageResult) msg.getObj();
				if (resp.urls != null && resp.urls.size() > 0) {
					// 图片路径取出
					doHttpExpertAuthentication(resp);
				} else {
					dismissProgressDialog();
					T.ss("图片上传失败");
				}
			} else {
				dismissProgressDialog();
				T.ss("图片上传失败");
			}
			break;
		}
		 }
	 }
	 
	 /**
	  * Reads the form values again from the views at submit time, taking region and occupation ids
	  * from the tags the chooser set. Fields hidden for the chosen occupation are still sent, as
	  * whatever text they hold.
	  */
	 protected void doHttpExpertAuthentication(UploadImageResult resp) {
		// 姓名
		 String userName = etUserName.getText().toString().trim();
		// 手机号码
		 String userPhoneNumber = etUserPhoneNumber.getText().toString().trim();
		// 验证码
		 String registerCode = etRegisterCode.getText().toString().trim();
		// 所在区域
		 String userLoction = (String) tvUserLocation.getTag();
		 // 职业
		 String userOccupation = (String)tvOccupationValue.getTag();
		 // 企业名称
		 String enterPriseName = etEnterpriseName.getText().toString().trim();
		 // 工作单位
		 String workUnit = etWorkUnit.getText().toString().trim();
		// 营业执照Licence
		 String lienceImgUrl = "";
		// LOGO
		 String logoImgUrl = "";
		// 身份证照片
		 String idNoImgUrl = "";
		 if (resp != null) {
				List<String> originImages = resp.urls;
				// URLs are matched by count, following the upload order licence, logo, ID. For
				// example, occupation 2 uploads two files, returns [a, b], and gives licence=a and
				// logo=b. Occupation 3 uploads one file, returns [c], and gives idNoImg=c. Unused
				// image fields stay as empty strings.
				if (originImages.size() == 2) {
					lienceImgUrl = resp.urls.get(0);
					logoImgUrl = resp.urls.get(1);
				} else {
					idNoImgUrl  = resp.urls.get(0);
				}
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("realName", userName);
			params.put("mobile", userPhoneNumber);
			params.put("code", registerCode);
			params.put("addressId", userLoction);
			params.put("expertType", userOccupation);
			params.put("company", enterPriseName);
			params.put("workUnit", workUnit);
			params.put("licence", lienceImgUrl);
			params.put("logo", logoImgUrl);
			params.put("idNoImg", idNoImgUrl);
			
			// The map is wrapped in CommonReqParams before serializing. Request id 1005 routes the
			// reply to the submit branch.
			String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
			userHandler.request(new LReqEntity(Common.URL_EXPERT_AUDIT, null, jsonStr), 1005);
	}

	/**
	 * 显示倒记时
	 * */
	private void showCountDown() {
		// A 60-second timer ticks once per second. The button shows whole seconds left by integer
		// division, so 45500 ms shows "45秒", and it ignores clicks until onFinish restores it.
		CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btGetRegisterCode.setText((millisUntilFinished / 1000) + "秒");
				btGetRegisterCode.setClickable(false);
			}

			@Override
			public void onFinish() {
				btGetRegisterCode.setText("重新获取");
				btGetRegisterCode.setClickable(true);
			}
		};
		countDownTimer.start();
	}


	// 处理拍照或相册选择的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled pick leaves the view and its tag
		// unchanged. For camera request 1010, tmpPhotoPath already holds the target file from
		// takeImage.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1012 && data != null) {
				// First tries the Uri's path as a file. If no such file exists, it asks the
				// content resolver for the MediaStore DATA column of the first row.
				tmpPhotoPath = data.getData().getPath();
				File tmpFile = new File(tmpPhotoPath);
				if (!tmpFile.exists()) {
					Uri uri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					ContentResolver mContentResolver = this.getContentResolver();

					Cursor cursor = mContentResolver.query(uri, filePathColumn, null, null, null);
					if (null != cursor) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						tmpPhotoPath = cursor.getString(columnIndex);
						cursor.close();
					}
				}
			}

			// If decoding fails, the view keeps its old tag, so validation still treats the photo
			// as missing. A nonzero orientation read from the file is applied before display.
			Bitmap bmp = BitmapUtils.generateLitteBitmap(tmpPhotoPath, 10);
			if (bmp != null) {
				int pictureDegree = PictureUtils.readPictureDegree(tmpPhotoPath);
				if (pictureDegree != 0) {
					bmp = BitmapUtils.getRotateBitmap(bmp, pictureDegree);
				}
				// The tag holds the full-size file path that validation checks and the upload
				// reads; the bitmap is only the on-screen preview.
				tmpImageView.setTag(tmpPhotoPath);
				tmpImageView.setBackgroundDrawable(new BitmapDrawable(bmp));
			} else {
				T.ss(this, "获取图片出现异常");
			}
		}
	}

	private void takeImage() {
		
		// The camera needs mounted external storage, because the photo file is created there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try{
				// 存放照片的文件夹
				File f = new File(PictureUtils.getTakeHeadPhotoDir(this));
				if (!f.exists()) {
					// mkdir creates only the last folder level, so the parent folders must already
					// exist.
					f.mkdir();
				}
				// 相片文件
				File mTmpTakeFile = new File(f, CommonUtil.makeCusPhotoFileName());
				// The path is saved before launching, because the camera app writes to this file
				// and onActivityResult later reads it from tmpPhotoPath.
				tmpPhotoPath = mTmpTakeFile.getPath();
				startActivityForResult(IntentUtils.takePicture(tmpPhotoPath), 1010);
			}catch(ActivityNotFoundException e){
				// Thrown when no app can handle the capture intent; the user sees a message and
				// nothing is launched.
				Toast.makeText(this, R.string.taker_not_found, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, R.string.sd_unfound, Toast.LENGTH_SHORT).show();
		}
	}
}
