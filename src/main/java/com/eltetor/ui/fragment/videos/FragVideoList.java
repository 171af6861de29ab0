/*
 * Shows one channel's videos in a pull-to-refresh list, filled first from the local cache and then
 * from the server. lazyLoad starts work once the view is prepared and visible. getCache loads
 * cached rows and may call doHttp, and onResultHandler merges the server reply into newsList.
 * Every list change is posted to handler, which binds the adapter and ends the refresh state.
 * onRefresh and onLoadMore set newsAction and the seqence cursor before doHttp reads them. A stop
 * broadcast, onPause and becoming invisible cancel the list request and release players.
 */
package com.eltetor.ui.fragment.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.VideoHandler;
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.response.VideoListResp;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.adapter.videos.VideoListAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.LinkedList;
import java.util.List;

public class FragVideoList extends LFragment implements View.OnClickListener,
		XListView.IXListViewListener, MHandler.OnErroListener {

	// 广播事件
	public final static String BROADCAST_STOP_VIDEO = "BROADCAST_STOP_VIDEO";

	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying it.
	 */
	public final static int REQUET_FOR_VIDEO_DETAIL = 909;

	/**
	 * Set only after a successful list reply; after that lazyLoad never starts a network request
	 * and releaseVideo releases players.
	 */
	private boolean isLoaded = false;
	private BroadcastReceiver mReceiver;
	/**
	 * Set in onActivityCreated; until then lazyLoad returns, because the list view has no listener
	 * yet.
	 */
	private boolean isPrepared;
	private ChannelItem channel;
	private XListView mListView;

	private VideoListAdapter mListAdapter;
	private TextView notify_view;
	private NewsCacheManager newsCacheManager;
	/**
	 * Paging cursor parsed with Long.valueOf for both the cache lookup and the request, so it must
	 * stay a numeric string.
	 */
	private String seqence = "0";
	private String seqences = "0";
	// newsAction:默认为1：刷新新闻 ；为0:加载更多
	private int newsAction = 1;
	/**
	 * Number of genuinely new items in the last reply after duplicates are removed; initNotify
	 * reports it.
	 */
	private int notifNum = 0;

	private ProgressBar pbLoading;

	// 用于控制网络请求不会出现叠加*****
	private boolean isRefreshing = false;

	/**
	 * Backing list handed to the adapter; a refresh replaces it with new items first, load more
	 * appends to it.
	 */
	private List<VideoEntity> newsList = new LinkedList<VideoEntity>();

	private VideoHandler videoHandler;

	private LSharePreference sp;
	private ImageView mNewsReload;

	public final static int HANDLER_ON_LIST_CLICK = 0x00;
	public final static int HANDLER_ON_VIDEO_START = HANDLER_ON_LIST_CLICK + 1;
	/**
	 * The adapter is given this handler; its messages either open the detail screen or request one
	 * video's detail.
	 */
	private Handler mVideoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// ListView Item点击事件
			case HANDLER_ON_LIST_CLICK:
				// Opens the row at the adapter's currentPosition; the edited entity comes back
				// through onActivityResult.
				Intent intent = new Intent(mActivity, VideoDetailActivity.class);
				intent.putExtra("VideoEntity", (VideoEntity) mListAdapter
						.getItem(mListAdapter.currentPosition));
				intent.putExtra("VideoCurrentPosition", 0);
				startActivityForResult(intent, REQUET_FOR_VIDEO_DETAIL);

				break;
			// 视频开始播放，请求视频详情
			case HANDLER_ON_VIDEO_START:
				VideoEntity entity = (VideoEntity) msg.obj;
				// The detail request goes out under request id 2111, separate from the list's
				// 1001.
				String mapStr = JsonUtils.toJson(new NewsDetailRequest(entity
						.getId()));
				videoHandler.request(
						new LReqEntity(Common.URL_QUERY_VIDEO_DETAIL, null,
								mapStr), 2111);
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData reads the "channel" argument, so the fragment must be created with it or later
		// channel calls fail.
		initData();
		newsCacheManager = NewsCacheManager.getInstance();
	}

	private void initData() {
		videoHandler = new VideoHandler(this);
		videoHandler.setOnErroListener(this);
		sp = LSharePreference.getInstance(mActivity);
		channel = (ChannelItem) getArguments().getSerializable("channel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		mListView = (XListView) contentView.findViewById(R.id.mListView);
		notify_view = (TextView) contentView.findViewById(R.id.notify_view);
		pbLoading = (ProgressBar) contentView.findViewById(R.id.news_loading);
		mNewsReload = (ImageView) contentView.findViewById(R.id.iv_news_reload);
		mNewsReload.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addPullLoad2XListView(mListView);
		isPrepared = true;
		registerBroadcast();
		// Runs after isPrepared is set, so the first load happens here if the page is already
		// visible.
		lazyLoad();
	}

	/**
	 * 添加下拉加载列表,Override加载数据用
	 */
	protected void addPullLoad2XListView(XListView mListView2) {
		mListView2.setPullLoadEnable(true);
		mListView2.setPullRefreshEnable(true);
		mListView2.setXListViewListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; the adapter replaces its current row with the entity returned
		// by the detail screen.
		if (resultCode == -1 && requestCode == REQUET_FOR_VIDEO_DETAIL) {

			mListAdapter.updateCurrent((VideoEntity) data
					.getSerializableExtra("VideoEntity"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
		stopRefrsh();
	}

	/**
	 * 释放所有视频
	 */
	private void releaseVideo() {
		if (isLoaded)
			JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes handler build and attach a new one to the next inflated list
		// view.
		mListAdapter = null;
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
	}

	public void registerBroadcast() {

		// The receiver is built once and reused; it is registered on each onActivityCreated and
		// unregistered in onDestroyView.
		if (mReceiver == null)
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (BROADCAST_STOP_VIDEO.equals(intent.getAction())) {
						onInvisible();
					}
				}
			};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_STOP_VIDEO);
		mActivity.registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * Runs on the main thread after every data change, whatever the message holds: it shows the
	 * reload icon for an empty list, creates or updates the adapter, stops both list spinners and
	 * clears isRefreshing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (newsList == null || newsList.size() == 0) {
				mNewsReload.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mNewsReload.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			if (mListAdapter == null) {
				mListAdapter = new VideoListAdapter(getActivity(),
						mVideoHandler);
				mListView.setAdapter(mListAdapter);
				mListAdapter.update(newsList);
			} else {
				mListAdapter.update(newsList);
				mListAdapter.notifyDataSetChanged();
			}

			mListView.stopLoadMore();
			mListView.stopRefresh();
			isRefreshing = false;
			pbLoading.setVisibility(View.GONE);
			super.handleMessage(msg);
		};
	};

	@Override
	protected void lazyLoad() {
		// Both flags must hold; otherwise the load waits for the next visibility change.
		if (!isPrepared || !isVisible) {
			return;
		}
		// 已缓存
		if (isLoaded) {
			// Data already came from the server: only rebind a recreated view and check the cache,
			// with no network call.
			if (mListAdapter == null)
				handler.obtainMessage(0, channel).sendToTarget();
			getCache(false);
		} else {
			getCache(true);
		}
	}

	public void getCache(boolean isRequestHttp) {
		// Only the refresh path (newsAction 1) consults the cache: an empty list is filled from
		// cache first, and a filled list refreshed within the last three minutes stops here.
		if (newsAction != 0) {
			if (newsList.size() == 0) {// 先加载缓存
				if (isCachedNewsExist(9))
					handler.obtainMessage(0, channel).sendToTarget();
			} else {// 如果不需要刷新直接返回
				if (!isNeedRefresh("sp_channel_data_time"))
					return;
			}
		}
		if (isRequestHttp) {
			pbLoading.setVisibility(View.VISIBLE);
			mNewsReload.setVisibility(View.GONE);
			// 无缓存从网络上取
			doHttp(1001);
		}

	}

	/**
	 * 查询频道本地缓存 type9视频
	 * 
	 * @param type
	 * @return
	 */
	private boolean isCachedNewsExist(int type) {
		boolean isCacheExits = false;
		// Null cursors fall back to "0" so Long.valueOf below cannot fail on null.
		seqences = seqences == null ? "0" : seqences;
		seqence = seqence == null ? "0" : seqence;
		String channelIdInDb = channel.getId();
		// Cached rows for this type, channel and cursor are appended to newsList, not swapped in.
		List<VideoEntity> cacheVideo = newsCacheManager
				.getVideosByChannelId(type, channelIdInDb,
						Long.valueOf(seqence));
		if (cacheVideo != null && !cacheVideo.isEmpty()) {
			newsList.addAll(cacheVideo);
			isCacheExits = true;
		}
		return isCacheExits;
	}

	/**
	 * 退出频道时，判断当前频道是否需要刷新
	 */
	private boolean isNeedRefresh(String type) {
		long currentTime = System.currentTimeMillis();
		long sharetime = sp.getLong(type + channel.getId());
		// Integer division floors the minutes: 179,999 ms gives 2, so no refresh; 180,000 ms gives
		// 3, so a refresh is due.
		int time = Math.round((currentTime - sharetime) / (1000 * 60));
		return time > 2;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// The player's user-action listener is static and set by each row drawn: the page shown
		// again redraws its rows so that a play is looked up in this page's list.
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		stopRefrsh();
		releaseVideo();
	}

	public void refresh() {
		JCVideoPlayer.releaseAllVideos();
		// Set before the request; handler or work4Error clears it.
		isRefreshing = true;
		doHttp(1001);
	}

	public void stopRefrsh() {
		if (isRefreshing) {
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
		if (videoHandler != null) {
			// Only channel type 9 has a list request (1001) to cancel.
			switch (channel.getType4Int()) {
			case 9://视频
				videoHandler
						.stopRequestThread(1001);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 对外方法
	 * 
	 */
	public void refreshNewsList() {
		// Skipped while a request is in flight so requests don't pile up.
		if (isRefreshing == false) {
			mListView.showHeader();
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		newsAction = 1;
		// Refresh pages from the first item; load more below pages from the last.
		if (!newsList.isEmpty()) {
			seqence = String.valueOf(newsList.get(0).getSeqence());
			seqences = String.valueOf(newsList.get(0).getSeqences());
		}
		refresh();
	}

	@Override
	public void onLoadMore() {
		newsAction = 0;
		if (newsList != null && !newsList.isEmpty()) {
			seqence = String.valueOf(newsList.get(newsList.size() - 1)
					.getSeqence());
			seqences = String.valueOf(newsList.get(newsList.size() - 1)
					.getSeqences());
		}
		// Offline, load more reads the next cached page for the current cursor instead.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			refresh();
		} else {
			if (isCachedNewsExist(9))
				handler.obtainMessage(0, channel).sendToTarget();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_reload:
			getCache(true);
			break;
		}
	}

	@Override
	public void work4Error(int requestId) {
		// Shows the reload icon only if nothing is on screen, and resets the refresh state so
		// another pull can start.
		pbLoading.setVisibility(View.GONE);
		if (newsList == null || newsList.size() == 0)
			mNewsReload.setVisibility(View.VISIBLE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isRefreshing = false;

	}

	@Override
	public void reloadData() {
		mListView.showHeader();
		onRefresh();
	}

	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		if(mListAdapter!=null){
			mListAdapter.update(newsList);
			mListAdapter.notifyDataSetChanged();
		}
	}

	// ---------------------------------------HTTP处理↓-----------------------------------------------
	/**
	 * 网络请求
	 * 
	 * @param type
	 */
	private void doHttp(int type) {
		switch (type) {
		case 1001:
			//请求视频数据
			String mapStr = JsonUtils.toJson(new QueryNewsListReq(newsAction,
					0L, "", channel.getId(), channel.getChannelName(), channel
							.getType(), Long.valueOf(seqence)));
			videoHandler.request(new LReqEntity(Common.URL_QUERY_VIDEOS_LIST,
					null, mapStr), 1001);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		switch (requestId) {
		case 1001:
			// arg1 of 0 marks success; any other reply shows the message text.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				isLoaded = true;
				VideoListResp resp = (VideoListResp) msg.getObj();
				List<VideoEntity> dataList = resp.data;
				if (dataList != null && !dataList.isEmpty()) {
					for (VideoEntity videoEntity : dataList) {
						// Every item gets the current time plus one as seqences before it is
						// cached.
						videoEntity.setSeqences(System.currentTimeMillis() + 1);
					}
					notifNum = dataList.size();
					// 保存缓存
					newsCacheManager.saveVideos(dataList, channel.getId());
					// Example: newsList holds ids A,B and the reply has B,C; B is dropped,
					// notifNum goes 2 to 1, and a refresh yields C,A,B.
					removeNewsExisted(dataList);
					if (newsAction == 0) {
						newsList.addAll(dataList);
					} else {
						// Refresh puts new items ahead of the old ones and adopts the reply list
						// as newsList.
						dataList.addAll(newsList);
						newsList = dataList;
						initNotify(null);
					}
				} else {
					initNotify("亲，已经没有更多记录了，待会再来看看吧");
				}
				// Stored for isNeedRefresh even when the reply was empty.
				saveRefreshTime("sp_channel_data_time");
				handler.obtainMessage(0, channel).sendToTarget();
			} else {
				initNotify(msg.getStr());
			}
			break;
		default:
			break;
		}
	}

	private void removeNewsExisted(List<VideoEntity> dataList) {
		// Both loops run backwards so removing an element doesn't shift unvisited ones; the break
		// removes at most one match per existing item.
		for (int j = newsList.size() - 1; j >= 0; j--) {
			for (int i = dataList.size() - 1; i >= 0; i--) {
				if (dataList.get(i).getId().equals(newsList.get(j).getId())) {
					dataList.remove(i);
					notifNum--;
					break;
				}
			}
		}
	}

	/**
	 * 显示提示信息，为空时显示更新条数
	 * 
	 * @param msgStr
	 *            提示信息
	 * 
	 */
	private void initNotify(final String msgStr) {
		// Waits 500 ms, then shows the text for 2000 ms; an empty message falls back to the update
		// count.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(msgStr)) {
					if (notifNum == 0) {
						notify_view
								.setText("亲，已经没有更多记录了，待会再来看看吧");
					} else {
						notify_view.setText(String.format("发现%1$d条更新",
								notifNum));
					}
				} else {
					notify_view.setText(msgStr);
				}
				notify_view.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						notify_view.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 500);
	}

	private void saveRefreshTime(String timeKey) {
		// Key is timeKey plus channel id, matching isNeedRefresh, so each channel keeps its own
		// time.
		sp.setLong(timeKey + channel.getId(), System.currentTimeMillis());
	}

}
