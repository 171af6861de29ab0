/*
 * Lets a signed-in user edit their profile (head icon, nickname, gender, birthday, signature),
 * check their old password before changing it, and log out. Each edit sends a JSON request through
 * userHandler and stores the kind of change and its value in updateType and content; the 1008
 * result then writes them to LSharePreference and the views. A new head icon goes through up to
 * three activity results in order: camera or album, then the system crop screen, then reading the
 * cropped file. After that come an upload (id 6000) and a profile update with the returned URL.
 * Replies are routed in onResultHandler by request id: 1008 profile update, 6000 image upload,
 * 1014 old-password check.
 */
package com.eltetor.ui.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEncode;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.entity.LReqFile;
import com.ZalvoLix.entity.LReqFileType;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.common.Common;
import com.eltetor.common.DocumentsHelper;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.UploadImageHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.request.UpdateUserInfoReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.ActionSheetDialog;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.SelectPhotoDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.wheelview.ScreenInfo;
import com.eltetor.ui.custom.wheelview.WheelMain;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets its views through the shared onClick switch on view id, and gets server replies through
 * onResultHandler.
 */
public class SettingActivity extends LActivity implements View.OnClickListener{

	/**
	 * Folder on external storage that holds both the camera photos and the cropped icon;
	 * initHeadIconFile creates it when it is missing.
	 */
	public static final String HEAD_ICON_DIC = Environment.getExternalStorageDirectory() + File.separator + "ahgh" + File.separator + "njh" + File.separator + "imageIcons";
	public static final String CROPPED_ICON_FILE = "cropped_head_icon.jpg";
	/**
	 * Width and height in pixels requested from the crop screen; with the 1:1 aspect set in
	 * getCropImageIntent the output is a 500x500 square.
	 */
	public static final int PIC_CROP_SIZE = 500; // 裁剪出来的图片的大小

	private static final int REQUEST_TAKE_PHOTO = 3;
	private static final int PHOTO_PICKED_WITH_DATA = 5;
	private static final int REQUEST_ALBUM_PHOTO = 4;
	/**
	 * Bundle key under which onSaveInstanceState keeps the camera output path so onLCreate can
	 * rebuild headIconFile.
	 */
	private static final String HEADIMGPATH = "headImgPath";

	/**
	 * Where the camera is told to write its photo; REQUEST_TAKE_PHOTO later crops this same file,
	 * so it must survive recreation of the activity.
	 */
	private File headIconFile;
	private TitleBar titleBar;

	private CircleImageView userheadImageView;		// 用户的头像
	private TextView nicknameTextView;				// 用户的昵称
	private TextView tvUserGender;					//用户性别
	private RelativeLayout rlUserGender;
	private TextView ageTextView;					//用户的年龄
	private TextView userSignTextView;
	private Button logoutButton;					// 登出按钮

	private RelativeLayout title;
	private LinearLayout llyt;
	private TextView nicknameLeft;			// 昵称
	private TextView genderLeft;			// 性别
	private TextView ageLeft;				// 年龄
	private TextView usersignLeft;			// 个性签名

	/**
	 * Output of the crop screen; both crop paths in onActivityResult set it before doCropPhoto,
	 * because getCropImageIntent passes it as EXTRA_OUTPUT.
	 */
	private File croppedIconFile = null;

	private UploadImageHandler uploadImageHandler;
	private UserHandler userHandler;

	private LSharePreference sp;

	private FinalBitmap finalBitmap;

	/**
	 * Restores the camera path first, since Android may destroy this activity while the camera app
	 * runs. initData must come before initView because initView reads sp to decide whether to show
	 * the password row.
	 */
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			String imgFilePath = savedInstanceState.getString(HEADIMGPATH);
			if (null != imgFilePath) {
				headIconFile = new File(imgFilePath);
			}
		}

		setContentView(R.layout.setting_me_activity);

		initTitleBar();
		initData();
		initView();
		initPageDisplay();
	}

	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("个人设置");

	}

	private void initView() {

		title = (RelativeLayout) findViewById(R.id.setting_title);

		userheadImageView = (CircleImageView) findViewById(R.id.iv_user_head_icon);
		nicknameTextView = (TextView) findViewById(R.id.textview_nickname);
		tvUserGender = (TextView) findViewById(R.id.tvUserGender);
		rlUserGender = (RelativeLayout) findViewById(R.id.rlUserGender);
		logoutButton = (Button)findViewById(R.id.logout_btn);
		llyt = (LinearLayout) findViewById(R.id.setting_llyt);
		nicknameLeft = (TextView) findViewById(R.id.tv_nickname_left);
		genderLeft = (TextView) findViewById(R.id.tv_user_gender_left);
		ageTextView = (TextView) findViewById(R.id.textview_user_age);
		userSignTextView = (TextView)findViewById(R.id.textview_user_sign);

		userSignTextView.setOnClickListener(this);
		userheadImageView.setOnClickListener(this);
		nicknameTextView.setOnClickListener(this);
		rlUserGender.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		ageTextView.setOnClickListener(this);

		// The change-password row stays hidden unless a phone number is stored; the
		// tvChangePassword listener is set only in that case.
		if(!TextUtils.isEmpty(sp.getString("user_phone_number"))){
			LinearLayout llChangePassword = (LinearLayout)findViewById(R.id.llChangePassword);
			llChangePassword.setVisibility(View.VISIBLE);
			
			TextView tvChangePassword = (TextView)findViewById(R.id.tvChangePassword);
			tvChangePassword.setOnClickListener(this);
		}
		
	}

	private void initData() {
		sp = LSharePreference.getInstance(this);
		uploadImageHandler = new UploadImageHandler(this);
		userHandler = new UserHandler(this);
		finalBitmap = MApplication.get().getFinalBitmap();
	}

	/**
	 * Fills the views from stored preferences only; nothing is fetched from the server here.
	 */
	private void initPageDisplay(){
		String headImageUrl = sp.getString("user_head_url");
		String username = sp.getString("user_name");
		String gender = sp.getString("sex");
		String birthday = sp.getString("birthday");
		String experience = sp.getString("experience");
		String sign = sp.getString("personal_signature");
		
		
		// An empty URL keeps whatever the layout shows; otherwise Picasso shows the default head
		// while it loads.
		if(!TextUtils.isEmpty(headImageUrl)){
			Picasso.with(this).load(headImageUrl).placeholder(R.drawable.default_user_head).into(userheadImageView);
		}
		
		nicknameTextView.setText(username);
		// Only "2" means female; "1", null or any other value shows male.
		if("2".equals(gender)){
			tvUserGender.setText("女");
			tvUserGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_female, 0, 0, 0);
		}else{
			tvUserGender.setText("男");
			tvUserGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_male, 0, 0, 0);
		}
		if(birthday != null){
			ageTextView.setText(birthday);
		}
		userSignTextView.setText(sign);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_user_head_icon:
			showSelectPhotoDialog();
			break;
		case R.id.textview_nickname:
			showEditUserNameDialog();
			break;
		case R.id.rlUserGender:
			showGenderDialog();
			break;
		case R.id.textview_user_sign:
			showEditUserSignTextViewDialog();
			break;
		case R.id.tvChangePassword:
			showEditVerifyOldPassDialog();
			break;
		case R.id.logout_btn:
			doLogout();
			break;
		case R.id.textview_user_age:
			chageUserBirthday();
			break;
		}
	}

	/**
	 * Starts with an empty field rather than the current signature, limited to 30 characters.
	 */
	protected void showEditUserSignTextViewDialog() {
		final EditText editTv = new EditText(this);
		editTv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		editTv.setHint("请输入个性签名");
		editTv.setText("");
		new PromptDialog.Builder(this).setTitle("设置个性签名").setView(editTv).setButton1("确定", new PromptDialog.OnClickListener() {

			@Override
			public void onClick(Dialog dialog, int which) {
				content = editTv.getText().toString();
				// Confirming an empty field sends the default signature text instead of an empty
				// string.
				if(TextUtils.isEmpty(content)){
					content = "这个人很懒，什么都没留下";
				}

				updateType = 4;
				// No request is sent when the value equals the text already shown, e.g. confirming
				// the default text while it is already displayed.
				if (!content.equals(userSignTextView.getText().toString())) {
					doHttpUpdateUserInfo(updateType, content);
				}
				dialog.dismiss();
			}
		}).setButton2("取消", new PromptDialog.OnClickListener() {

			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 验证原密码
	 */
	protected void showEditVerifyOldPassDialog() {
		// On confirm the dialog closes first; an empty entry only shows a toast, otherwise the MD5
		// of the text goes out as "pwd" with request id 1014, whose success opens
		// ActChangePassword.
		final EditText editTv = new EditText(this);
		editTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new PromptDialog.Builder(this).setTitle("为保障你的数据安全，修改密码请填写原密码。").setView(editTv)
				.setButton2("确定", new PromptDialog.OnClickListener() {

					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						content = editTv.getText().toString();
						if (TextUtils.isEmpty(content)) {
							T.ss("原密码未输入");
						} else {
							Map<String, Object> params = new HashMap<String, Object>();

							params.put("pwd", MD5.computeOnce(content));

							String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
							userHandler.request(new LReqEntity(Common.URL_VERIFY_OLD_PASS, null, jsonStr), 1014);
						}

					}
				}).setButton1("取消", new PromptDialog.OnClickListener() {

					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The wheel starts at today's date; the chosen value is sent as a "yyyy-MM-dd" string with
	 * updateType 3.
	 */
	private void chageUserBirthday() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A date after the current moment is rejected with a toast and nothing is sent;
				// today's date or an earlier one passes.
				content = wheelMain.getTime();
				long selectedTime = DateUtil.getLongTimeByDate(content,"yyyy-MM-dd");
				if(selectedTime > System.currentTimeMillis()){//筛选未来的时间
					T.ss("请输入正确的日期~");
					return;
				}

				updateType = 3;
				doHttpUpdateUserInfo(updateType, content);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		})
		.show();
	}

	/**
	 * Sends "1" for male and "2" for female, the same codes initPageDisplay and updateDataAndUI
	 * read back.
	 */
	protected void showGenderDialog() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						updateType = 2;
						content = "1";
						doHttpUpdateUserInfo(2, content);
					}
				}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						updateType = 2;
						content = "2";
						doHttpUpdateUserInfo(2, content);
					}
				}).show();
	}


	/**
	 * Starts from the current nickname, limited to 10 characters.
	 */
	protected void showEditUserNameDialog() {

		final EditText editTv = new EditText(this);
		editTv.setHint("请输入昵称");
		// 昵称最多10个字符
		editTv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		editTv.setText(nicknameTextView.getText().toString());
		new PromptDialog.Builder(this).setTitle("设置昵称").setView(editTv).setButton1("确定", new PromptDialog.OnClickListener() {

			@Override
			public void onClick(Dialog dialog, int which) {
				// A name of only spaces is refused and the dialog stays open; a valid name is sent
				// untrimmed, e.g. " Tom" keeps its leading space.
				if (!TextUtils.isEmpty(editTv.getText().toString().trim())) {
					updateType = 0;
					content = editTv.getText().toString();
					if (TextUtils.isEmpty(content)) {
						T.ss("请输入昵称");
					} else {
						// 更新界面
						if (!content.equals(nicknameTextView.getText().toString())) {
							doHttpUpdateUserInfo(0, content);
						}
						// The dialog closes only after valid input, whether or not the name
						// changed.
						dialog.dismiss();
					}
				} else {
					// 输入的用户昵称是空则吐司提示
					T.ss("请输入昵称");
				}
			}
		}).setButton2("取消", new PromptDialog.OnClickListener() {

			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	protected void showSelectPhotoDialog() {
		new SelectPhotoDialog(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Option 0 is the camera and option 2 the album; other indexes do nothing.
				switch (which) {
				case 0:
					getPicFromCapture();
					break;
				case 2:
					Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, REQUEST_ALBUM_PHOTO);
					// Called for the album path too, so that the icon folder exists before the
					// crop screen writes croppedIconFile into it.
					initHeadIconFile();
					break;
				}
			}
		}).showWithVideos(false);
	}

	/**
	 * 调用照相机拍照
	 */
	private void getPicFromCapture() {
		// 判断sd卡是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Gives each photo a new time-stamped name and makes sure the folder exists before the
			// camera is told where to write.
			initHeadIconFile();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headIconFile));
			Log.d("TodayCity", "调用系统的拍照功能");
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			T.ss(getString(R.string.check_sd_card));
			Log.d("TodayCity", "没有发现sd卡，请检查sd卡安装是否正确");
		}
	}


	/**
	 * 初始化头像文件
	 */
	private void initHeadIconFile() {
		// Creates the folder and then points headIconFile at a new file inside it, e.g.
		// "TodayCity_photo" plus the current milliseconds plus ".jpg"; the file itself is left for
		// the camera to create.
		headIconFile = new File(HEAD_ICON_DIC);
		if (!headIconFile.exists()) {
			headIconFile.mkdirs();
		}

		// 拍照之后存入路径
		headIconFile = new File(HEAD_ICON_DIC, "TodayCity_photo" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a photo path was chosen; onLCreate reads it back under the same key.
		if (null != headIconFile) {
			outState.putString(HEADIMGPATH, headIconFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out of the camera or crop
		// screen, is ignored, and nothing is uploaded.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_ALBUM_PHOTO:
				try {
					Uri uri;
					// An old cropped file is deleted so that a later read cannot pick up the
					// previous crop.
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					if (croppedIconFile.exists()) {
						croppedIconFile.delete();
					}
					
					String picturePath = "";
					// The path is taken from the returned Uri first; the raw data string is only a
					// fallback.
					uri = data.getData();
					if(uri != null){
						picturePath = DocumentsHelper.getPath(this, uri);
					}
					
					if(TextUtils.isEmpty(picturePath)){
						picturePath = data.getDataString();
						if(!TextUtils.isEmpty(picturePath)){
							if(picturePath.startsWith("file:///")){
								picturePath = picturePath.replace("file://", "");
								try {
									picturePath = URLDecoder.decode(picturePath,"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					// With no usable path the crop screen is never started, so no upload follows.
					if(TextUtils.isEmpty(picturePath)){
						T.ss("剪裁图片失败");
					}else{
						doCropPhoto(new File(picturePath));
					}
					
				} catch (Exception e) {
					T.ss("修改头像失败");
				}
				break;
			case REQUEST_TAKE_PHOTO:

				try {
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					if (croppedIconFile.exists()) {
						croppedIconFile.delete();
					}
					// Crops the photo the camera wrote to headIconFile, which may have been
					// restored from the saved state.
					doCropPhoto(headIconFile);
				} catch (Exception e) {
					T.ss("修改头像失败");
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				try {
					// Reads the crop screen's output, shows it at once and uploads it; a missing
					// file throws and only a toast appears.
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					FileInputStream fis = new FileInputStream(croppedIconFile);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					userheadImageView.setImageBitmap(bitmap);
					uploadHeadIcon();
				} catch (Exception e) {
					T.ss("修改头像失败");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Starts the crop screen with PHOTO_PICKED_WITH_DATA; if no activity can handle the crop
	 * intent, the exception becomes a toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			Log.d("TodayCity", "启动gallery去剪辑这个照片");
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			T.ss("剪辑图片失败");
			Log.e("TodayCity", "Toast:剪辑图片失败", e);
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	private Intent getCropImageIntent(Uri photoUri) {
		// Asks for a square JPEG crop written to croppedIconFile rather than returned as a bitmap
		// in the result; croppedIconFile must already be set.
		Log.d("TodayCity", "从系统拍照返回  进入图片裁剪");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PIC_CROP_SIZE);
		intent.putExtra("outputY", PIC_CROP_SIZE);

		intent.putExtra("return-data", false);
		// 保存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedIconFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		return intent;
	}

	/**
	 * 上传头像请求
	 */
	private void uploadHeadIcon() {
		// The progress dialog stays up through the upload and the profile update that follows, and
		// is closed in onResultHandler.
		showProgressDialog("请求中...");

		Map<String, String> params = new HashMap<String, String>();
  		params.put("type", "image");

		List<LReqFile> reqFileList = new ArrayList<LReqFile>();
		// Sends the cropped file as a single JPEG part, with the form field type=image.
		LReqFile reqFile = new LReqFile(croppedIconFile.getName(), croppedIconFile, LReqFileType.JPEG);
		reqFileList.add(reqFile);

		LReqEntity entity = new LReqEntity("http://app.image-host.example:7082/web-imageInterface/upload.do", params, null, reqFileList, LReqEncode.UTF8);
		uploadImageHandler.request(entity, 6000);
	}

	// 要更新的对象的字段类型和字段值
	private int updateType;
	/**
	 * Holds the value of the most recent update, paired with updateType; any new dialog overwrites
	 * both before the earlier reply arrives, so updateDataAndUI applies whichever was set last.
	 */
	private String content;

	/**
	 * All profile edits use the same endpoint and request id 1008; the type number tells the
	 * fields apart (0 nickname, 1 head icon, 2 gender, 3 birthday, 4 signature, as used in
	 * updateDataAndUI).
	 */
	private void doHttpUpdateUserInfo(int type, String content) {
		UpdateUserInfoReq req = new UpdateUserInfoReq(type, content);
		String jsonStr = JsonUtils.toJson(req);
		userHandler.request(new LReqEntity(Common.URL_UPDATE_USERINFO, null, jsonStr), 1008);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);

		switch (requestId) {
		case 1008://更新用户信息
			dismissProgressDialog();
			// An arg1 of 0 counts as success; only then are the local preferences and views
			// changed, and a failure shows the server's message.
			if (null != msg && msg.getArg1() == 0) {

				T.ss("更新用户信息成功");
				updateDataAndUI();
			} else if (null != msg) {
				T.ss(msg.getStr());
			}
			break;
		case 6000:
			if (null != msg && null != msg.getObj() && msg.getArg1() == 0) {
				UploadImageResult resp = (UploadImageResult) msg.getObj();
				// On success the first returned URL becomes a type-1 profile update, and the break
				// skips the dismissal below so the dialog stays until the 1008 result.
				if(resp.urls != null && resp.urls.size() > 0){
					String url  = resp.urls.get(0);
					updateType = 1;
					content = url;
					doHttpUpdateUserInfo(1, url);
					break;
				}
			}
			// A null message, a missing result object, a nonzero arg1 or an empty URL list all end
			// here with a toast.
			dismissProgressDialog();
			T.ss("图片上传失败");
			break;
		// Answers the old-password check from showEditVerifyOldPassDialog.
		case 1014:
			if (msg != null && msg.getArg1() == 0) {
				startActivity(new Intent(this, ActChangePassword.class));
			} else if (null != msg) {
				T.ss(msg.getStr());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新界面和本地数据
	 */
	protected void updateDataAndUI() {
		// Reads the shared fields rather than the reply, so it depends on updateType and content
		// still holding the request that just succeeded.
		switch (updateType) {
		// The head view already shows the cropped bitmap, so only the stored URL changes, and
		// IntegralOperateHandler is sent request 10.
		case 1://头像
			sp.setString("user_head_url", content);
			IntegralOperateHandler.getInstance().request(10);
			break;
		case 0://昵称
			sp.setString("user_name", content);
			nicknameTextView.setText(content);
			break;
		case 2://性别
			sp.setString("sex", content);
			if("2".equals(content)){
				tvUserGender.setText("女");
				tvUserGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_female, 0, 0, 0);
			}else{
				tvUserGender.setText("男");
				tvUserGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_male, 0, 0, 0);
			}
			break;
		case 3://生日
			sp.setString("birthday", content);
			ageTextView.setText(content);
			break;

		case 4://个性签名
			sp.setString("personal_signature", content);
			userSignTextView.setText(content);
			break;
		}
		// Sent after every successful update so other screens can reload the stored profile.
		Intent intentBroadcast = new Intent("BROADCAST_UPDATE_INFO");
		sendBroadcast(intentBroadcast);
	}
	/**
	 * 退出登录
	 */
	protected void doLogout() {
		// Logging out blanks the listed profile keys and sets role to 10; sex and birthday are
		// left as they are.
		sp.setString("user_id", "");
		sp.setString("user_head_url", "");
		sp.setString("user_name", "");
		sp.setString("experience", "");
		sp.setString("personal_signature", "");
		sp.setString("user_phone_number", "");
		sp.setString("SP_USER_FOLLOWS", "");
		sp.setString("SP_USER_FANS", "");
		sp.setInt("role", 10);
		// finish() only asks for the activity to close, so the broadcast below still goes out.
		finish();
		
		Intent intentBroadcast = new Intent("BROADCAST_UPDATE_INFO");
		sendBroadcast(intentBroadcast);
	}

}
