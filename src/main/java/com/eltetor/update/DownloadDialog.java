/*
 * Shows a progress dialog while a background thread downloads the file at the given URL to a local
 * path, then opens that file with the package installer. show() starts a worker thread running
 * downloadFile, which streams the response in 1 KB chunks and posts status codes to the handler.
 * The handler runs on the thread that built the dialog, where it updates the progress bar and
 * percentage text, shows a toast on failure, and on completion cancels the dialog and calls
 * initUpdate. fileSize and downloadSize are shared by the worker and the handler, and cancel()
 * sets iscancel, which the worker checks between chunks.
 */
package com.eltetor.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldafen.njh.R;
import com.eltetor.ui.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDialog extends Dialog{
	/**
	 * Status codes carried in msg.what from the worker to the handler.
	 */
	private static final int DOWNLOAD_OK=2;
	private static final int DOWNLOAD_ERROR=3;
	private static final int DOWNLOAD_PREPARE=0;
	private static final int DOWNLOAD_WORK=1;
	private String url=null;
	/**
	 * Total byte count taken from Content-Length by the worker; it is read by the handler and
	 * reset to 0 on success or error.
	 */
	int fileSize = 0;
	int downloadSize=0;
	/**
	 * Set by cancel(); the download loop returns at the next chunk once it is true.
	 */
	private boolean iscancel;
	private TextView tv;
	private ProgressBar pb;
	private static final String TAG = "IndexActivity";

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				
				pb.setVisibility(View.VISIBLE);
				Log.e(TAG, "文件大小:" + fileSize);
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				pb.setProgress(downloadSize);
				// The multiply is done in long so large files do not overflow int; e.g. 512 of
				// 2048 bytes gives 51200 / 2048 = 25, shown as "25%".
				int res=(int) (downloadSize * 100L / fileSize);
				tv.setText(res+"%");
				break;
			case DOWNLOAD_OK:
				downloadSize=0;
				fileSize = 0;
				Activity ac = null;
				try {
					if (mContext != null) {
						// The context must be an Activity; any exception here is caught and
						// dropped, so the install step is skipped.
						ac = (Activity) mContext;
					}
					// The install is launched only while the hosting activity is not finishing.
					if (ac != null && !ac.isFinishing()) {
						cancel();
						if(downloadOk){
							initUpdate();
						}
					}
				} catch (Exception e) {}
				
				break;
			case DOWNLOAD_ERROR:
				downloadSize=0;
				fileSize = 0;
				Toast toast = Toast.makeText(mContext, "下载失败~",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				cancel();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	private Context mContext;
	private String filePath;
	
	public DownloadDialog(Context paramContext,String url) {
		super(paramContext,R.style.dialog_style);
		this.mContext=paramContext;
		this.url=url;
		// The local target path is derived by FileUtil from the context and the URL.
		filePath=FileUtil.getPath(mContext,url);
	}

	/**
	 * Static, so every instance shares it; onCreate sets it to true.
	 */
	public static boolean downloadOk=false; 
	
	
	/**
	 * Opens the downloaded file with the APK MIME type through ACTION_VIEW, then asks MApplication
	 * to exit the app; exceptions are only printed.
	 */
	void initUpdate() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			((Activity)mContext).startActivity(intent);
			MApplication.getInstance().setDestroyActivitys(true);
			MApplication.getInstance().exitApp();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Besides closing the dialog, this makes the worker loop stop at its next chunk.
	 */
	public void cancel() {
		super.cancel();
		this.iscancel=true;
	}

	
	/**
	 * 自定义的下载操作
	 */
	private void downloadFile() {
		try {
			// 1.获取网络资源
			URL u = new URL(url);
			// 2.强转成http
			HttpURLConnection conn = (HttpURLConnection) u
					.openConnection();
			conn.setConnectTimeout(10000);
			
			// Only an HTTP 200 response proceeds; every other code posts DOWNLOAD_ERROR.
			if (conn.getResponseCode() == 200) {

				// 3.获取文件输入流
				InputStream is = conn.getInputStream();

				// 4.获取文件总大小
				fileSize = conn.getContentLength();

				// 5.如果文件可用，下载
				if (fileSize >= 1 && is != null) {
					sendMessage(DOWNLOAD_PREPARE);
					//删除原有文件
					if(FileUtil.deleteFile(filePath)){
						FileOutputStream fos = new FileOutputStream(filePath);
						// 6.循环读写
						int len = 0;
						byte[] bytes = new byte[1024];
						while ((len = is.read(bytes)) != -1) {
							// After a cancel the loop returns without posting DOWNLOAD_OK.
							if(iscancel){return;}
							fos.write(bytes, 0, len);
							fos.flush();
							downloadSize += len;
							// One progress message is posted per chunk read.
							sendMessage(DOWNLOAD_WORK);
						}
						sendMessage(DOWNLOAD_OK);
						// 7.关闭流
						is.close();
						fos.close();
					}

				} else {
					sendMessage(DOWNLOAD_ERROR);
				}
			} else {
				sendMessage(DOWNLOAD_ERROR);
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The views come from layout_download, so this must run after setContentView.
	 */
	private void init() {
		tv=(TextView) findViewById(R.id.progre_num);
		pb=(ProgressBar) findViewById(R.id.down_pb);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download);
		downloadOk=true;
		init();
	}

	private void sendMessage(int status) {
		Message msg=new Message();
		msg.what=status;
		handler.sendMessage(msg);
	}

	@Override
	public void show() {
		super.show();
		// The network I/O runs off the calling thread, and each call to show() starts a new
		// download.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

}
