/*
 * Settings screen that shows and edits stored preferences: night theme, no-picture mode and news
 * body text size, plus a cache size display and cache clearing. onLCreate sets the layout, then
 * looks up views and sets the switch states from LSharePreference, attaches listeners, and finally
 * fills the text size, version and cache size labels. Cache size is computed on an AsyncTask,
 * while deletion runs on a plain thread and reports back through mClearCacheHanlder, which
 * dismisses the progress dialog and updates the label. The deleteflag field is shared by the
 * deletion thread and that handler.
 */
package com.eltetor.ui.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.util.ObserverManager;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Const;
import com.eltetor.ui.custom.ActionSheetDialog;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.SlipSwitchView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.update.FileUtil;
import com.eltetor.utils.CommonUtil;

import java.io.File;

/**
 * 更多设置
 * 
 * @类名称：MoreSettingActivity
 */
public class MoreSettingActivity extends LActivity implements View.OnClickListener
{

	public static final int CACHE_DELETE_START = 0x1;
	public static final int CACHE_DELETE_SUCCEED = 0x2;
	public static final int CACHE_DELETE_FAILED = 0x3;

	private TextView mCacheSizeTv, mNewsTextSizeTv, mVerTv;

	private RelativeLayout mClearCacheRl, mNewsTextSizeRl;// 清除缓存、新闻页正文字体大小RelativeLayout

	private LSharePreference sp;// 字体大小全局保存

	private String cachePath;// 缓存路径
	private String ver;// APP版本号

	/**
	 * Holds 0 to 3 for small, medium, large and extra large, as mapped in setNewsTextSize.
	 */
	private int newsTextSizeType;// 新闻页正文字体大小类型

	private LinearLayout lrlt;

	private TextView clear, newsfont, nowedition, nightmode, picmode;

	private View line1, line2, line3, line4, linem;

	private RelativeLayout title;

	/**
	 * The night switch is on when theme_mode is 1, and the picture switch is on when sp_pic_mode
	 * is anything other than NEWS_HAVE_PIC.
	 */
	SlipSwitchView ssv_switch, ssv_pic_switch;

	@Override
	protected void onLCreate(Bundle savedInstanceState)
	{
		// The layout must be set first: initTitleBar reads the content view's first child, and the
		// later steps all need the inflated views. initData also assigns sp, which
		// saveNewsTextSize uses later.
		setContentView(R.layout.activity_more_setting);
		initTitleBar();
		initView();
		setListener();
		initData();
	}

	private void initView()
	{
		mCacheSizeTv = (TextView) findViewById(R.id.tv_cache_size);
		mNewsTextSizeTv = (TextView) findViewById(R.id.tv_news_textsize);
		mVerTv = (TextView) findViewById(R.id.tv_ver);
		mClearCacheRl = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		mNewsTextSizeRl = (RelativeLayout) findViewById(R.id.rl_news_textsize);

		lrlt = (LinearLayout) findViewById(R.id.more_setting_lrlt);
		title = (RelativeLayout) findViewById(R.id.more_setting_title);

		line1 = (View) findViewById(R.id.more_settting_line1);
		line2 = (View) findViewById(R.id.more_settting_line2);
		line3 = (View) findViewById(R.id.more_settting_line3);
		line4 = (View) findViewById(R.id.more_settting_line4);
		linem = (View) findViewById(R.id.more_settting_linem);

		clear = (TextView) findViewById(R.id.more_setting_clear);
		newsfont = (TextView) findViewById(R.id.more_setting_newsfont);
		nowedition = (TextView) findViewById(R.id.more_setting_nowedition);
		nightmode = (TextView) findViewById(R.id.more_setting_nightmode);
		picmode = (TextView) findViewById(R.id.more_setting_picmode);
		ssv_switch = (SlipSwitchView) findViewById(R.id.ssv_switch);
		ssv_switch.updateSwitchState(LSharePreference.getInstance(mContext).getInt(
				"theme_mode", 0) == 1);
		ssv_pic_switch = (SlipSwitchView) findViewById(R.id.ssv_pic_switch);
		// The switch is inverted relative to the stored value, so on means no pictures; with
		// nothing stored the default is NEWS_HAVE_NO_PIC, so the switch starts on.
		int picMode = LSharePreference.getInstance(mContext).getInt(
				"sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
		if (picMode == Const.NEWS_HAVE_PIC)
		{
			ssv_pic_switch.updateSwitchState(false);
		} else
		{
			ssv_pic_switch.updateSwitchState(true);
		}
	}

	private void setListener()
	{
		mClearCacheRl.setOnClickListener(this);
		mNewsTextSizeRl.setOnClickListener(this);
		ssv_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener()
		{

			@Override
			public void onSwitched(boolean isSwitchOn)
			{
				// The reported state is ignored; saveThemeMode toggles whatever value is stored
				// and sets the switch from that.
				saveThemeMode();
			}
		});
		ssv_pic_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener()
		{

			@Override
			public void onSwitched(boolean isSwitchOn)
			{
				if (isSwitchOn)
				{
					// This is the same mapping initView reads: on stores NEWS_HAVE_NO_PIC and off
					// stores NEWS_HAVE_PIC.
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
				} else
				{
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_PIC);
				}
			}
		});
	}

	/**
	 * 保存主题模式（0 日间，1 夜间）
	 */
	private void saveThemeMode()
	{
		// Flips the stored flag, so 0 becomes 1 and 1 becomes 0, each time updating the switch and
		// passing the new mode to ObserverManager. Any other stored value changes nothing, but the
		// notification below is still sent.
		int themeFlag = LSharePreference.getInstance(this).getInt(
				"theme_mode", 0);
		switch (themeFlag)
		{
			case 0:
				ssv_switch.updateSwitchState(true);
				LSharePreference.getInstance(this).setInt(
						"theme_mode",
						1);
				ObserverManager.getInstance().changeMode(true);
				break;
			case 1:
				ssv_switch.updateSwitchState(false);
				LSharePreference.getInstance(this).setInt(
						"theme_mode", 0);
				ObserverManager.getInstance().changeMode(false);
				break;

			default:
				break;
		}
		ObserverManager.getInstance().notifyNightModeChanged();
	}

	/**
	 * 设置标题栏
	 * 
	 * @方法名： initTitleBar
	 * @return void
	 */
	private void initTitleBar()
	{
		// The title bar is built on the first child of the activity's content frame, which is the
		// root of activity_more_setting, so setContentView must already have run.
		TitleBar titleBar = new TitleBar(this,
				((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("设置");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	/**
	 * 初始化本地参数
	 * 
	 * @方法名： initData
	 * @return void
	 */
	private void initData()
	{
		sp = LSharePreference.getInstance(this);
		newsTextSizeType = sp.getInt("sp_news_textsize_type",
				0);
		cachePath = CommonUtil.getFileCachePath(this);
		ver = CommonUtil.getPackageInfo().versionName;
		mVerTv.setText("v" + ver);
		setCacheSizeText();
		setNewsTextSize(newsTextSizeType);
	}

	/**
	 * 设置文章正文大小
	 * 
	 * @方法名：setNewsTextSize
	 * @param newsTextSizeType
	 */
	private void setNewsTextSize(int newsTextSizeType)
	{
		// Maps 0, 1, 2 and 3 to the small, medium, large and extra large labels; any other value
		// leaves the label as it was.
		switch (newsTextSizeType)
		{
			case 0:
				mNewsTextSizeTv.setText("小");
				break;
			case 1:
				mNewsTextSizeTv.setText("中");
				break;
			case 2:
				mNewsTextSizeTv.setText("大");
				break;
			case 3:
				mNewsTextSizeTv.setText("特大");
				break;

			default:
				break;
		}
	}

	/**
	 * 获取缓存大小
	 * 
	 * @方法名：setCacheSizeText
	 * @return void
	 */
	private void setCacheSizeText()
	{
		new AsyncTask<String, Integer, Long>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				String calculateNow = getResources().getString(
						R.string.calculate_now);
				mCacheSizeTv.setText(calculateNow);
			}

			@Override
			protected Long doInBackground(String... params)
			{
				long cacheSize = 0;

				try
				{
					// params[0] is the cachePath passed to execute below. If measuring throws, the
					// result stays 0 and the label shows a zero size.
					cacheSize = FileUtil.getFileSize(new File(params[0]));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return cacheSize;
			}

			@Override
			protected void onPostExecute(Long result)
			{
				super.onPostExecute(result);
				mCacheSizeTv.setText(FileUtil.FormetFileSize(result));
			}
		}.execute(cachePath);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 清除缓存
			case R.id.rl_clear_cache:
				dialogToDeleteCache();// dialog

				break;

			// 字体大小
			case R.id.rl_news_textsize:
				showNewsTextSizeDialog();// 依次递增，对应0,1,2,3
				break;

			default:
				break;
		}
	}

	/** 对话框,清除缓存 **/
	private void dialogToDeleteCache()
	{
		new PromptDialog.Builder(MoreSettingActivity.this)
				.setTitle("您确定清除缓存吗?")
				.setButton1("取消", new PromptDialog.OnClickListener()
				{

					@Override
					public void onClick(Dialog dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.setButton2("确定", new PromptDialog.OnClickListener()
				{

					@Override
					public void onClick(Dialog dialog, int which)
					{
						dialog.dismiss();
						deleteCache(cachePath);
					}
				}).show();
	}

	/**
	 * Deletion state shared by the worker thread and the handler: 1 while a deletion runs, 0 after
	 * a failure and 2 after a success. Only 1 blocks a new request, so the cache can be cleared
	 * again after either outcome.
	 */
	int deleteflag = 0;

	/** 清除缓存 **/
	private void deleteCache(final String cachePath)
	{
		if (deleteflag == 1)
			return;// 防止在清除缓存的过程中再次点击清除缓存，deleteflag为1表示处在正在清除的状态
		// The progress dialog stays up until mClearCacheHanlder receives a result and dismisses
		// it.
		showProgressDialog("正在清除..");
		// The Runnable runs on a background thread, so the deletion does not block the UI. The
		// result is reported back through the Handler.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					deleteflag = 1;
					// Any exception is turned into CACHE_DELETE_FAILED, so it does not escape the
					// thread.
					FileUtil.deleteFilesByDirectory(new File(cachePath));
					mClearCacheHanlder.sendEmptyMessage(CACHE_DELETE_SUCCEED);
				} catch (Exception e)
				{
					mClearCacheHanlder.sendEmptyMessage(CACHE_DELETE_FAILED);
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Created as a field while the activity is constructed, so it uses the main thread's Looper
	 * and handleMessage can update views.
	 */
	Handler mClearCacheHanlder = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissed before the switch, so the dialog closes on every message code, listed or
			// not.
			dismissProgressDialog();
			switch (msg.what)
			{
				case CACHE_DELETE_SUCCEED:
					T.ss("已成功清除缓存~");
					mCacheSizeTv.setText("0B");
					deleteflag = 2;
					break;
				case CACHE_DELETE_FAILED:
					T.ss("清除失败~");
					deleteflag = 0;
					break;
			}
		};
	};

	protected void showNewsTextSizeDialog()
	{
		// Each item's listener ignores which and passes its own fixed index from 0 to 3, matching
		// the values setNewsTextSize maps.
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setTitle("选择字体").setCanceledOnTouchOutside(true)
				.addSheetItem("小", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						saveNewsTextSize(0);
					}
				})
				.addSheetItem("中", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						saveNewsTextSize(1);
					}
				})
				.addSheetItem("大", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						saveNewsTextSize(2);
					}
				})
				.addSheetItem("特大", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						saveNewsTextSize(3);
					}
				}).show();
	}

	/**
	 * 保存文章字体大小
	 * 
	 * @方法名：saveNewsTextSize
	 * @param type
	 */
	private void saveNewsTextSize(int type)
	{
		// The choice is saved first and then the label is refreshed. sp is only set in initData,
		// so this relies on onLCreate having finished.
		sp.setInt("sp_news_textsize_type", type);
		setNewsTextSize(type);
	}

	@Override
	protected void changeRbColor(boolean isNight)
	{
	}
}
