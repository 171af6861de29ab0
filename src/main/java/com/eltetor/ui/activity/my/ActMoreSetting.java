/*
 * Runs the settings screen: measuring and clearing the cache, choosing the news text size,
 * toggling picture mode and showing the app version. onLCreate binds views in initView before
 * setListener and initData use them. The cache size is measured on an AsyncTask, and clearing runs
 * on a worker thread that reports to mClearCacheHanlder on the main thread, with deleteflag
 * tracking the clearing state. Text size and picture mode persist in shared preferences under
 * sp_news_textsize_type and sp_pic_mode.
 */
package com.eltetor.ui.activity.my;

import android.annotation.SuppressLint;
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
 * Handles clicks on the cache and text-size rows itself, while the picture switch reports through
 * its own listener.
 */
public class ActMoreSetting extends LActivity implements View.OnClickListener {

    private LSharePreference sp;
    /**
     * Message codes for mClearCacheHanlder. The worker thread sends only SUCCEED or FAILED.
     */
    public static final int CACHE_DELETE_START = 1;
    public static final int CACHE_DELETE_SUCCEED = 2;
    public static final int CACHE_DELETE_FAILED = 3;

    private RelativeLayout mClearCacheRl;

    private RelativeLayout mNewsTextSizeRl;
    private TextView mNewsTextSizeTv;

    private TextView mCacheSizeTv;
    
    private TextView newsfont,clear,nowedition,nightmode,picmode;
    SlipSwitchView ssv_switch,ssv_pic_switch;
    private LinearLayout lrlt;
    private RelativeLayout title;
    /**
     * The one directory that setCacheSizeText measures and deleteCache empties. It is set in
     * initData.
     */
    private String cachePath;
    private String ver;
    private TextView mVerTv;
    /**
     * 新闻字体显示的方式 0 小号，1 中号，2 大，3 特大
     */
    private int newsTextSizeType;
    /**
     * 0 allows a clear, 1 means a deletion is running and 2 means one succeeded. deleteCache
     * starts work only when the flag is not 1, and a failure resets it to 0 so the user can retry.
     */
    int deleteflag = 0;//清除缓存标志位




    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_setting);
        initTitleBar();
        initView();
        setListener();
        initData();

    }


    private void initView(){
        mCacheSizeTv = (TextView)findViewById(R.id.tv_cache_size);
        mNewsTextSizeTv = (TextView)findViewById(R.id.tv_news_textsize);
        mVerTv = (TextView)findViewById(R.id.tv_ver);
        
        mClearCacheRl = (RelativeLayout)findViewById(R.id.rl_clear_cache);
        mNewsTextSizeRl = (RelativeLayout)findViewById(R.id.rl_news_textsize);

        lrlt = (LinearLayout)findViewById(R.id.more_setting_lrlt);
        title = (RelativeLayout)findViewById(R.id.more_setting_title);
        clear = (TextView)findViewById(R.id.more_setting_clear);
        newsfont = (TextView)findViewById(R.id.more_setting_newsfont);
        nowedition = (TextView)findViewById(R.id.more_setting_nowedition);
        nightmode = (TextView)findViewById(R.id.more_setting_nightmode);
        picmode=(TextView)findViewById(R.id.more_setting_picmode);

        ssv_switch=(SlipSwitchView)findViewById(R.id.ssv_switch);
        
        ssv_pic_switch=(SlipSwitchView)findViewById(R.id.ssv_pic_switch);
        
        // With no stored value, picture mode defaults to no pictures. The switch shows on for
        // no-picture mode and off when pictures are shown, the same mapping onSwitched writes
        // back.
        int picMode=LSharePreference.getInstance(mContext).getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
        if(picMode==Const.NEWS_HAVE_PIC){
        	ssv_pic_switch.updateSwitchState(false);
        }else{
        	ssv_pic_switch.updateSwitchState(true);
        }
    }
    
    
    
    private void setListener(){
    	mClearCacheRl.setOnClickListener(this);
    	mNewsTextSizeRl.setOnClickListener(this);
        // Switching on stores NEWS_HAVE_NO_PIC and switching off stores NEWS_HAVE_PIC. initView
        // reads the same key to set the switch's starting position.
        ssv_pic_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
				}else{
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_PIC);
				}
			}
		});
    }


    //标题栏设置
    private void initTitleBar(){
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0));
        titleBar.setTitle("设置");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image,null);
    }


    /**
     * Reads the stored text size (default 0, small), resolves the cache directory and version
     * name, then fills the version label, starts the size measurement and shows the size label. It
     * must follow initView because it writes to that method's text views.
     */
    @SuppressWarnings("deprecation")
	private void initData(){
    	sp = LSharePreference.getInstance(this);
    	newsTextSizeType = sp.getInt("sp_news_textsize_type", 0);
        cachePath = CommonUtil.getFileCachePath(this);
        ver = CommonUtil.getPackageInfo().versionName;

        mVerTv.setText("v"+ver);
        setCacheSizeText();
        setNewsTextSize(newsTextSizeType);
    }


    /**
     * Maps size codes 0 to 3 to labels from small to extra large. Any other value leaves the label
     * unchanged.
     */
    private void setNewsTextSize(int newsTextSizeType) {
        switch (newsTextSizeType) {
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

    private void setCacheSizeText() {

        // onPreExecute shows a calculating label on the main thread, doInBackground sums the
        // directory size off it, and onPostExecute formats the total. A measuring exception is
        // only logged, so 0 is shown.
        new AsyncTask<String, Integer, Long>() {
            protected void onPreExecute() {
                super.onPreExecute();
                String calculateNow = getResources().getString(R.string.calculate_now);
                mCacheSizeTv.setText(calculateNow);
            }

            @Override
            protected Long doInBackground(String... params) {
                long fileSize = 0;
                try {
                    fileSize = FileUtil.getFileSize(new File(params[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return fileSize;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                mCacheSizeTv.setText(FileUtil.FormetFileSize(result));
            }
        }.execute(cachePath);
    }
    
    
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                dialogToDeleteCache();
                break;

            case R.id.rl_news_textsize:
                showNewsTextSizeDialog();
                break;
        }
    }


    /**
     * 提示对话框
     */

    private void dialogToDeleteCache() {
        // Nothing is deleted unless the confirm button is pressed; cancel only dismisses the
        // dialog.
        new PromptDialog.Builder(this).setTitle("您确定清除缓存吗?")
                .setButton1("取消", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setButton2("确定", new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                deleteCache(cachePath);
            }
        }).show();
    }


    // 清除缓存
    private void deleteCache(final String cachePath) {
    	// Skips the request while a deletion is marked running (flag 1). After a success (flag 2),
    	// another clear is allowed.
    	if(deleteflag != 1){
            showProgressDialog("正在清除..");
            // The deletion runs on a worker thread and reports back through the handler, so the
            // UI stays responsive until it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                    	deleteflag = 1;
                        // Any exception from the deletion becomes a FAILED message, so the
                        // progress dialog still closes.
                        FileUtil.deleteFilesByDirectory(new File(cachePath));
                        mClearCacheHanlder.sendEmptyMessage(CACHE_DELETE_SUCCEED);
                    } catch (Exception e) {
                        mClearCacheHanlder.sendEmptyMessage(CACHE_DELETE_FAILED);
                        e.printStackTrace();
                    }
                }
            }).start();
    	}

    }


    /**
     * Created on the main thread, so its messages run there and may touch views. Every message
     * first closes the progress dialog. Success shows 0B without measuring again and sets
     * deleteflag to 2, while failure resets it to 0.
     */
    @SuppressLint("HandlerLeak")
    Handler mClearCacheHanlder = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case CACHE_DELETE_START:
                    break;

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
        }
    };


    /**
     * 显示新闻字体大小的对话框
     */
    protected void showNewsTextSizeDialog() {
        // Each item passes its fixed size code, 0 for small through 3 for extra large, to
        // saveNewsTextSize. Back or an outside touch dismisses the sheet without changing
        // anything.
        new ActionSheetDialog(this).builder().setCancelable(true).setTitle("选择字体").setCanceledOnTouchOutside(true).

                addSheetItem("小", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                            	saveNewsTextSize(0);
                            }
                        })
                .addSheetItem("中", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                            	saveNewsTextSize(1);
                            }
                        })

                .addSheetItem("大", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                            	saveNewsTextSize(2);
                            }
                        })

                .addSheetItem("特大", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                            	saveNewsTextSize(3);
                            }
                        }).show();

    }

    /**
     * Stores the code before updating the label, so the shown size matches what later reads of the
     * preference will find.
     */
    private void saveNewsTextSize(int type) {
        sp.setInt("sp_news_textsize_type", type);
        setNewsTextSize(type);
    }


}
