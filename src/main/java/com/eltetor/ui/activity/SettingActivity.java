/*
 * Shows the signed-in user's profile (head image, nickname, gender, birthday, signature) from
 * values cached in LSharePreference, and lets each one be edited. Every edit sets the shared
 * fields updateType and content, then sends a JSON update as request 1008. When that succeeds,
 * onResultHandler calls updateDataAndUI, which reads the same two fields to write the preference
 * and refresh the view. A head image change takes a longer path: camera or album, then a crop
 * activity writing a fixed file, then an upload as request 6000, whose first returned URL is sent
 * as update type 1. Logout clears stored keys, notifies listeners and finishes.
 */
package com.eltetor.ui.activity;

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
import com.eltetor.bean.UserBean;
import com.eltetor.common.Common;
import com.eltetor.common.DocumentsHelper;
import com.eltetor.http.handler.UploadImageHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.UpdateUserInfoReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.ActionSheetDialog;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.SelectPhotoDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.wheelview.ScreenInfo;
import com.eltetor.ui.custom.wheelview.WheelMain;
import com.eltetor.utils.BusProvider;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;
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
 * 设置页面
 */
public class SettingActivity extends LActivity implements View.OnClickListener {
	/** 数据存储目录 */
	public static final String HEAD_ICON_DIC = Environment.getExternalStorageDirectory() + File.separator + "ahgh/njh" + File.separator + "imageIcons";
	/** 裁剪后的图片文件名称 */
	public static final String CROPPED_ICON_FILE = "cropped_head_icon.jpg";
	/** 裁剪后的图片的大小 */
	public static final int PIC_CROP_SIZE = 500;
	/**
	 * Fixed output file of the crop activity inside HEAD_ICON_DIC. Each photo or album result
	 * re-points and empties it before cropping, and the crop result reads it back and uploads it.
	 */
	private File croppedIconFile = null;// 裁剪后的图片指向的文件
	/**
	 * Camera capture target. Its path is saved in onSaveInstanceState and restored in onLCreate,
	 * so the camera result can still find the photo if the activity was recreated while the camera
	 * ran.
	 */
	private File headIconFile;

	private LSharePreference sp; 
    private UploadImageHandler uploadImageHandler;//上传图片obj
    private UserHandler userHandler;//更新用户信息 
	private CircleImageView userheadImageView;//头像
	private TextView nicknameTextView;//昵称
	private TextView genderTextView;//性别
	private TextView ageTextView;//年龄
	private TextView userSignTextView;//个性签名
	private TextView nicknameLeft;
	private TextView genderLeft;
	private TextView ageLeft;
	private TextView usersignLeft;
	private RelativeLayout title;
	private Button logoutButton;
	private LinearLayout llyt;
	private TitleBar titleBar;
	/**
	 * Kind of pending update: 0 nickname, 1 head URL, 2 gender, 3 birthday, 4 signature.
	 * updateDataAndUI reads it when request 1008 succeeds, so it must describe the request most
	 * recently sent.
	 */
	private int updateType;
	/**
	 * Value sent with the pending update, stored under the matching preference key once the server
	 * accepts it.
	 */
	private String content;
	private View line1;
	private View line2;
	private FinalBitmap finalBitmap;
	/**
	 * Bundle key used to carry headIconFile's absolute path across recreation.
	 */
	private static final String HEADIMGPATH = "headImgPath";// 头像的key

	/** 照相请求码 */
	private static final int REQUEST_TAKE_PHOTO = 3;
	/** 选择相册照片请求码 */
	private static final int REQUEST_ALBUM_PHOTO = 4;
	/** 裁剪图片请求码 */
	private static final int PHOTO_PICKED_WITH_DATA = 5;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// Restores the capture path before anything else, because a pending REQUEST_TAKE_PHOTO
		// result crops headIconFile.
		if (savedInstanceState != null) {
			String imgFilePath = savedInstanceState.getString(HEADIMGPATH);
			if (imgFilePath != null) {
				headIconFile = new File(imgFilePath);
			}
		}
		// Order matters: initData must create sp before initPageDisplay reads from it.
		setContentView(R.layout.setting_me_activity);
		initTitleBar();
		initView();
		initData(); 
		initPageDisplay();
	}
	
	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("个人设置");
	}
	
	 
	/**
	 * 初始化界面
	 */
	private void initView() {
		title=(RelativeLayout) findViewById(R.id.setting_title);
		userheadImageView = (CircleImageView) findViewById(R.id.iv_user_head_icon);
		nicknameTextView = (TextView) findViewById(R.id.textview_nickname);
		genderTextView = (TextView) findViewById(R.id.textview_user_gender);
		logoutButton=(Button) findViewById(R.id.logout_btn);
		llyt=(LinearLayout) findViewById(R.id.setting_llyt);
		nicknameLeft=(TextView) findViewById(R.id.tv_nickname_left);
		genderLeft=(TextView)findViewById(R.id.tv_user_gender_left);
		ageTextView=(TextView) findViewById(R.id.textview_user_age);
		userSignTextView=(TextView) findViewById(R.id.textview_user_sign);
		line1=findViewById(R.id.setting_line1);
		line2=findViewById(R.id.setting_line2);
		userSignTextView.setOnClickListener(this);
		userheadImageView.setOnClickListener(this);
		nicknameTextView.setOnClickListener(this);
		genderTextView.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		ageTextView.setOnClickListener(this);
	} 
 
	/**
	 * 初始化界面上的数据
	 */
	private void initData() {  
		sp = LSharePreference.getInstance(this); 
		uploadImageHandler = new UploadImageHandler(this);
		userHandler = new UserHandler(this); 
		finalBitmap = MApplication.get().getFinalBitmap();  
	} 
	
	/**
	 * 页面显示
	 */
	private void initPageDisplay() {
		// These keys are the same ones updateDataAndUI writes and doLogout clears.
		String headImageUrl = sp.getString("user_head_url"); 
		String username = sp.getString("user_name");
		String gender = sp.getString("sex");
		String birthday=sp.getString("birthday");
		String experience=sp.getString("experience");
		String sign=sp.getString("personal_signature");
		//设置昵称性别等值 
		if(!TextUtils.isEmpty(headImageUrl))
			Picasso.with(this).load(headImageUrl).placeholder(R.drawable.default_user_head).into(userheadImageView);
		nicknameTextView.setText(username);
		// Only "2" shows female; any other value, including null or empty, shows male.
		if("2".equals(gender)){
			genderTextView.setText("女");
			genderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_female, 0, 0, 0);
		}else{
			genderTextView.setText("男");
			genderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_male, 0, 0, 0);
		}
		// The birthday is shown as the stored date string, not as a computed age.
		if(birthday!=null){
			ageTextView.setText(birthday); 
		} 
		userSignTextView.setText(sign);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.iv_user_head_icon:
			showSelectPhotoDialog();
			break;
		case R.id.textview_nickname:
			showEditUserNameDialog();
			break;
		case R.id.textview_user_gender:
			showGenderDialog();
			break;
		case R.id.textview_user_age: 
			chageUserBirthday();//修改出生日期
			break;
		case R.id.textview_user_sign: 
			showEditUserSignTextViewDialog();//编辑“个人签名”dialog
			break;
		case R.id.logout_btn:   //退出登录
			doLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 个人签名编辑dialog
	 */
	protected void showEditUserSignTextViewDialog() {
		final EditText editTv = new EditText(this); 
		// Limits the signature to 30 characters.
		editTv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});//最大输入长度
		editTv.setHint("请输入个性签名");
		editTv.setText("");
		new PromptDialog.Builder(this)
		.setTitle("设置个性签名")
		.setView(editTv)
		.setButton1("确定", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				//个性签名
					content=editTv.getText().toString();
					// Empty input is replaced by a fixed sentence. A request is sent only when the
					// text differs from the shown signature, and the dialog closes either way.
					if(TextUtils.isEmpty(content)){  //如果字符为空，设置固定格式句子
						content="这个人很懒，什么都没留下"; 
					}
					updateType = 4;
					if(!content.equals(userSignTextView.getText().toString())){
						doHttpUpdateUserInfo(updateType,content);
					}
					dialog.dismiss();
			}
		})
		.setButton2("取消", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) { 
				dialog.dismiss();
			}
		})
		.show();
	}
 
	/**
	 * 更改出生日期
	 */
	private void chageUserBirthday(){ 
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The wheel starts at today's date; Calendar.MONTH is zero-based and is passed unchanged.
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				content=wheelMain.getTime();
				// Parses the chosen text as yyyy-MM-dd. A date later than now gets a toast and
				// sends nothing.
				long selectChageTime=DateUtil.getLongTimeByDate(content, "yyyy-MM-dd");
				if(selectChageTime>System.currentTimeMillis()){
					T.ss("请输入正确的日期~");
					return;
				}else{
					updateType = 3;
					doHttpUpdateUserInfo(updateType,content);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

	}
	
	
	/**
	 * 编辑用户性别选择dialog
	 */
	protected void showGenderDialog() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				updateType = 2;
				// Gender codes are "1" for male and "2" for female, matching the check in
				// initPageDisplay.
				content="1";
				doHttpUpdateUserInfo(2,"1");
			}
		}) 
		.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				updateType = 2;
				content="2";
				doHttpUpdateUserInfo(2,"2");
			}
		})
		.show();
	}
 
	/**
	 * 编辑用户名dialog
	 */
	protected void showEditUserNameDialog() {
		final EditText editTv = new EditText(this);
		editTv.setHint("请输入昵称");
		// Limits the nickname to 10 characters and pre-fills the current one.
		editTv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
		editTv.setText(nicknameTextView.getText().toString());
		new PromptDialog.Builder(this)
		.setTitle("设置昵称")
		.setView(editTv)
		.setButton1("确定", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				// 用户名称
				if(!TextUtils.isEmpty(editTv.getText().toString().trim()))
				{
					updateType = 0;
					content = editTv.getText().toString();
					if(TextUtils.isEmpty(content))
					{
						T.ss("请输入昵称");
						return;
					}else
					{
						// An unchanged name closes the dialog without a request.
						if(!content.equals(nicknameTextView.getText().toString()))
						{
							doHttpUpdateUserInfo(updateType,content);
						}
						dialog.dismiss();
					}
				}else
				{
					T.ss("请输入昵称");
					return;
				}
			} 
		}) 
		.setButton2("取消", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * 选择图片，从相机或相册
	 */
	protected void showSelectPhotoDialog() {
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPicFromCapture();
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("TodayCity", "SettingFragment 调用系统相册");
				// The album path also calls initHeadIconFile, but its result is cropped from the
				// picked file's resolved path, not from headIconFile.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM_PHOTO); 
				initHeadIconFile();
				dialog.dismiss();
			}
		};  
		SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this, confirmListener, cancelListener);
		selectPhotoDialog.show();
	}

	/**
	 * 通过拍照获得图片
	 */
	private void getPicFromCapture() {
		// The camera is offered only when external storage is mounted, since the photo is written
		// there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			initHeadIconFile();

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headIconFile));
			Log.d("TodayCity", "调用系统的拍照功能");
			startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
		} else {
			T.ss(getString(R.string.check_sd_card));
			Log.d("TodayCity", "没有发现sd卡，请检查sd卡安装是否正确");
		}
	}

	/** 生成头像文件路径 */
	private void initHeadIconFile() {
		// First ensures the directory exists, then re-points to a timestamped jpg inside it, so
		// each capture gets a new file name.
		headIconFile = new File(HEAD_ICON_DIC);
		if (!headIconFile.exists()) {
			headIconFile.mkdirs();
		}

		headIconFile = new File(HEAD_ICON_DIC, "TodayCity_photo" + System.currentTimeMillis() + ".jpg");
	}
	
	/** 记录头像文件路径 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (headIconFile != null) {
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
		Exception exception = null;
		// Results other than RESULT_OK, such as a cancel, are ignored. Exceptions in each case are
		// kept in exception and reported by one toast at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO: // 拍照
				try {
					// Deleting the old crop output keeps a file left from an earlier crop from
					// being mistaken for the new one.
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					if (croppedIconFile.exists()) {
						croppedIconFile.delete();
					}

					doCropPhoto(headIconFile);
				} catch (Exception e) {
					exception = e;
				}
				break;
			case REQUEST_ALBUM_PHOTO: // 相册
				try {
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					if (croppedIconFile.exists()) {
						croppedIconFile.delete();
					}
					
					String filePath = "";
					// Tries DocumentsHelper first, then falls back to the raw data string.
					Uri uri = data.getData();
					if(uri != null)
					{
						filePath = DocumentsHelper.getPath(this, uri);//得到原图路径
					}
					if(TextUtils.isEmpty(filePath))
					{
						filePath = data.getDataString();
						if(!TextUtils.isEmpty(filePath))
						{
							if(filePath.startsWith("file:///"))
							{
								filePath = filePath.replace("file://", "");
								try {
									filePath = URLDecoder.decode(filePath, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					// An unresolved path shows its own toast and returns before the shared
					// exception check.
					if(TextUtils.isEmpty(filePath))
					{
						T.ss("剪裁图片失败");
						return;
					}
					doCropPhoto(new File(filePath));
				} catch (Exception e) {
					exception = e;
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 裁剪完成
				try {
					// Reads the crop output, shows it at once and starts the upload.
					croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
					FileInputStream fis = new FileInputStream(croppedIconFile);
					
					Bitmap bitmap = BitmapFactory.decodeStream(fis);// 把流转化为Bitmap图片
					userheadImageView.setImageBitmap(bitmap);
					uploadHeadIcon();
				} catch (Exception e) {
					exception = e;
				}
				break;
			default:
				break;
			}
		}
		if(exception != null)
		{
			T.ss("修改头像失败");
			return;
		}
	}

	 

	/**
	 * 启动图片裁剪
	 */
	protected void doCropPhoto(File f) { 
		try {
			Log.d("TodayCity", "启动gallery去剪辑这个照片");
			// The crop intent writes into croppedIconFile, so callers must set that field first;
			// both result cases do.
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			T.ss("剪辑图片失败");
			Log.e("TodayCity", "Toast:剪辑图片失败", e);
		}
	}
	
	/**
	 * Constructs an intent for image cropping.
	 */
	private Intent getCropImageIntent(Uri photoUri) {
		Log.d("TodayCity", "从系统拍照返回  进入图片裁剪");
		// Requests a square 1:1 crop scaled to PIC_CROP_SIZE on each side. With return-data false,
		// the image goes to the output file rather than into the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PIC_CROP_SIZE);
		intent.putExtra("outputY", PIC_CROP_SIZE);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(croppedIconFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); 
		return intent;
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadIcon() {
		// This dialog stays open through the follow-up update request. It closes in the 1008
		// branch, or in the 6000 branch on failure.
		showProgressDialog("请求中...");
		
		Map<String, String> params = new HashMap<String, String>();
		// The file is sent with the single form value type=image.
		params.put("type", "image");
		
		List<LReqFile> reqFileList = new ArrayList<LReqFile>();
		LReqFile reqFile = new LReqFile(croppedIconFile.getName(), croppedIconFile, LReqFileType.JPEG);
		reqFileList.add(reqFile);
		
		LReqEntity reqEntity = new LReqEntity("http://upload.example:7082/web-imageInterface/upload.do", params, null, reqFileList, LReqEncode.UTF8);
		// 6000 is the request id that onResultHandler switches on.
		uploadImageHandler.request(reqEntity, 6000);
	}
 
	/**
	 * 更新用户信息
	 */
	private void doHttpUpdateUserInfo(int sysMessage,String sysMessageId){ 
		// The update type and value are serialized to JSON as the request body, and sent with
		// request id 1008.
		UpdateUserInfoReq reqBody = new UpdateUserInfoReq(sysMessage, sysMessageId);
		String content=JsonUtils.toJson(reqBody).toString();
		LReqEntity entity = new LReqEntity(Common.URL_UPDATE_USERINFO,null,content);
		userHandler.request(entity,1008); 
	}
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		switch (requestId) {
		case 6000:
			// Success needs arg1 == 0 and a result object. The first URL then becomes the new head
			// URL through update type 1, and the return keeps the progress dialog open. An empty
			// URL list falls through to the failure toast.
			if(msg != null && msg.getObj() != null && msg.getArg1() == 0)
			{
				UploadImageResult resp = (UploadImageResult)msg.getObj();
				if(resp.urls != null && resp.urls.size() > 0)
				{
					String url = resp.urls.get(0); 
					updateType = 1;
					content = url;
					doHttpUpdateUserInfo(1,url);
					return;	
				}
			}
			dismissProgressDialog();
			T.ss("图片上传失败");
			break;
		case 1008:
			dismissProgressDialog();
			// On failure the server's message text is shown.
			if(msg != null && msg.getArg1() == 0)
			{
				T.ss("更新用户信息成功");
				updateDataAndUI();
			}else
			{
				// A generic message is shown when msg is null.
				T.ss(msg != null ? msg.getStr() : "更新用户信息失败");
			}
			break;
		}
	}
	
	/** 更新本地和界面的数据 */
	protected void updateDataAndUI() {
		// Case 1 only stores the URL, since the image view already shows the cropped bitmap.
		switch (updateType) {
		case 0:
			sp.setString("user_name", content);
			nicknameTextView.setText(content);
			break;
		case 1:
			sp.setString("user_head_url", content); 
			break;
		case 2:
			sp.setString("sex", content); 
			if("2".equals(content)){
				genderTextView.setText("女");
			}else {
				genderTextView.setText("男");
			}
			break;
		case 3:
			sp.setString("birthday", content); 
			ageTextView.setText(content);
			break;
		case 4: 
			sp.setString("personal_signature", content); 
			userSignTextView.setText(content);   
			break;
		default:
			break;
		}
		//通知用户信息已更改
		BusProvider.getInstance().post(new UserBean(sp.getString("user_id")));
		//广播，用户信息已更新
		Intent intentBroadcast = new Intent("BROADCAST_UPDATE_INFO"); 
		sendBroadcast(intentBroadcast);
	}
	@Override
	protected void changeRbColor(boolean isNight) { 

	}
	
	
	protected void doLogout() {
		// Clears the user id, head URL, name and signature. Sex and birthday stay stored.
		sp.setString("user_id", "");
		sp.setString("user_head_url", "");
		sp.setString("user_name", "");
		sp.setString("personal_signature", "");
		SettingActivity.this.finish();
		//通知用户信息已清空
		BusProvider.getInstance().post(new UserBean());
		//广播，用户信息已更新
		Intent intentBroadcast = new Intent("BROADCAST_UPDATE_INFO"); 
		sendBroadcast(intentBroadcast);
		//广播，退出登录
		sendBroadcast(new Intent("broadcast_channge_my_boom"));
	}
}
