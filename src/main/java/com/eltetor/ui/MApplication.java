/*
 * Application subclass that configures the LApplication base at startup and provides shared
 * helpers. onCreate registers the database name, version and table scripts, the server and share
 * URLs from resources, the cache count and the default image. It then installs the crash handler,
 * starts JPush and tags the device with the app version. Lazy accessors supply a FinalBitmap image
 * loader, a main-looper Handler, and a static instance taken from the base class. runOnUiThread
 * runs a task immediately or posts it to that handler.
 */
package com.eltetor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ZalvoLix.application.LApplication;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.util.L;
import com.teldafen.njh.R;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.CrashHandler;
import com.eltetor.utils.PictureUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class MApplication extends LApplication {

    private FinalBitmap finalBitmap;

    private static MApplication instance;

    private static final String DB_NAME = "TODAY_CITY_DB_NAME";
    /**
     * Passed to setDBInfo together with the create and drop table arrays from resources.
     */
    private static final int DB_VERSION = 7;
    private static final int CACHE_COUNT = 30;
    private static String[] DB_CREATE_TABLES;
    private static String[] DB_DROP_TABLES;

    private static Thread mUiThread;
    private static Handler mHandler;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setOpenDebugMode(false);
        Resources res = getResources();
        setLApplication(this);
        // The table scripts come from string-array resources and are read once, then cached in
        // static fields.
        setDBInfo(DB_NAME, DB_VERSION, getDBCreateTables(), getDBDropTables());
        setAppName(res.getString(R.string.app_name));
        setAppServiceUrl(res.getString(R.string.app_service_url));
        setAppShareUrl(res.getString(R.string.share_service_url));
        setCacheCount(CACHE_COUNT);
        setDefaultImage(R.drawable.detail_loading);
        // 禁用错误报告
        MobclickAgent.setCatchUncaughtExceptions(false);
        // 捕获错误报告
        CrashHandler mycrashHandler = CrashHandler.getInstance();
        mycrashHandler.init(this);

        // 初始化jpush
        JPushInterface.setDebugMode(false); // 正式版的时候设置false，关闭调试
        JPushInterface.init(MApplication.this);

        // The version code is passed in, but the tag is built from versionName inside
        // setJpushAlias.
        setJpushAlias(CommonUtil.getPackageInfo().versionCode);
    }

    /**
     * Creates the FinalBitmap on first use, with the disk cache in the take-photo directory and
     * the loading drawable as both placeholder and failure image.
     */
    public FinalBitmap getFinalBitmap() {
        if (finalBitmap == null) {
            synchronized (MApplication.class) {
                finalBitmap = FinalBitmap.create(this);// 初始化
                finalBitmap.configDiskCachePath(PictureUtils.getTakePhotoDir(this));// 设置缓存的路径
                finalBitmap.configLoadingImage(R.drawable.detail_loading);
                finalBitmap.configLoadfailImage(R.drawable.detail_loading);
            }
        }
        return finalBitmap;
    }

    /**
     * 绑定推送使用
     */
    private void setJpushAlias(int versionCode) {
        try {
            Set<String> set = new HashSet<String>();
            // Dots become underscores, so versionName "2.1.0" gives the tag "version_2_1_0".
            set.add("version_" + (CommonUtil.getPackageInfo().versionName).replace(".", "_"));
            JPushInterface.setTags(this, set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
        } catch (Exception e) {
            // Failures, such as a missing package info, are only logged, so startup continues
            // without the tag.
            e.printStackTrace();
            Log.e("jpushTagsError", e.toString());
        }
    }


    /**
     * Casts the base class's instance, so it works only while the running application is an
     * MApplication.
     */
    public synchronized static MApplication get() {
        if (instance == null) {
            instance = (MApplication) getInstance();
        }
        return instance;
    }

    private String[] getDBCreateTables() {
        if (DB_CREATE_TABLES == null) {
            DB_CREATE_TABLES = getResources().getStringArray(R.array.create_tables);
        }
        return DB_CREATE_TABLES;
    }

    private String[] getDBDropTables() {
        if (DB_DROP_TABLES == null) {
            DB_DROP_TABLES = getResources().getStringArray(R.array.drop_tables);
        }
        return DB_DROP_TABLES;
    }

    /**
     * A task runs synchronously when the caller's thread matches mUiThread; any other caller's
     * task is posted to the main-looper handler and runs later.
     */
    public static void runOnUiThread(Runnable r) {
        if (Thread.currentThread() == mUiThread) {
            //主线程
            L.e("FFApplication", "主线程");
            r.run();
        } else {
            //子线程
            getHandler().post(r);
        }
    }

    /**
     * The handler is bound to the main looper, so posted runnables always run on the UI thread.
     */
    public static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

}
