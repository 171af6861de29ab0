/*
 * Shows the user's collected news as a paged list that can be opened item by item or trimmed in an
 * edit mode. onLCreate builds the handler, title bar and list, then sends query request 1010.
 * onResultHandler creates NewsEditAdapter on the first non-empty page and appends or replaces rows
 * later. In edit mode, row clicks flip each entity's selected flag and a running selected count
 * kept in the adapter, which the delete and select-all buttons rely on. Delete removes the rows
 * locally and then sends request 1012, while detail screens opened with request code 101 can
 * report that an item was uncollected so its row is dropped.
 */
package com.eltetor.ui.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.base.BaseEditBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant.DataLoadType;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.ui.activity.news.ActNewsAtlasDetail;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.adapter.news.NewsEditAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMyCollection extends LActivity implements OnClickListener,
		XListView.IXListViewListener, MHandler.OnErroListener {

	private TitleBar titleBar;
	private DataLoadStateView dsDataLoadStateView;
	private XListView lvListView;
	private NewsEditAdapter adtList;
	private UserHandler userHandler;
	/**
	 * reLoad makes a successful page replace the list and shows the full-screen loading view;
	 * loadMore appends the page and relies on the list footer instead. The value stays loadMore
	 * until the reload button sets it back.
	 */
	private DataLoadType dataLoadType = DataLoadType.reLoad;
	
	private View iEditBottom;
	private TextView tvSelecteAllOrNot, tvEditDelete;// 编辑模式控件

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.collection_list);
		// Order matters: userHandler must exist before the first query, and titleBar must exist
		// before a result can call initEditMode.
		initData();
		initTitleBar();
		initView();
		doHttpQueryCollection();
	}

	private void initTitleBar() {
		// The title bar is bound to the first child of the content frame, which is the root view
		// inflated from collection_list.
		titleBar = new TitleBar(this, ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("我的收藏");
	}

	private void initView() {
		lvListView = (XListView) findViewById(R.id.mListView);
		dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);

		addPullLoad2XListView(lvListView);

		lvListView.setOnItemClickListener(new ItemClick());// 列表点击事件

		dsDataLoadStateView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataLoadType = DataLoadType.reLoad;
				doHttpQueryCollection();
			}
		});
	}

	private void initData() {
		userHandler = new UserHandler(this);
		userHandler.setOnErroListener(this);
	}

	private void doHttpQueryCollection() {
		// The number of rows already shown is sent as "pageSize", so the first load sends 0 and a
		// later load after 20 rows sends 20.
		int nDataSize = adtList == null ? 0 : adtList.getCount();// 获取当前数据量
		if (dataLoadType != DataLoadType.loadMore) {
			dsDataLoadStateView.onLoading();
		}
		Map<String, Object> regMap = new HashMap<String, Object>();
		regMap.put("pageSize", nDataSize);// 当前数据大小
		String string = JsonUtils.toJson(new CommonReqParams(regMap));
		userHandler.request(new LReqEntity(Common.URL_QUERY_MY_COLLECTIONLIST,
				null, string), 1010);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Every result, whatever its id, first clears the progress dialog, the state view and the
		// footer spinner.
		super.onResultHandler(msg, requestId);
		this.dismissProgressDialog();
		dsDataLoadStateView.onGone();
		lvListView.stopLoadMore();
		switch (requestId) {
		case 1010: {
			// Only a message with a payload and arg1 of 0 changes the list; anything else leaves
			// it untouched.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				NewsListResp resp = (NewsListResp) msg.getObj();
				List<NewsEntity> dataList = resp.data;
				if (dataList == null || dataList.isEmpty()) {
					// An empty page shows a footer note when loading more, empty-list tips when
					// nothing was ever loaded, and otherwise a toast with the server message.
					if (dataLoadType == DataLoadType.loadMore) {
						lvListView.setFootText("已经没有更多记录了");
					} else {
						if(adtList == null){
							dsDataLoadStateView.onLoadedTips();
						}else{
							T.ss(msg.getStr());
						}
					}
				} else {
					for (NewsEntity entity : dataList) {
						// All entities of one page get the same created time, the current clock
						// plus one millisecond.
						entity.setCreatedTime(System.currentTimeMillis() + 1);
					}
					// Edit mode is wired only when the adapter is first created, so the title
					// bar's edit button appears once there is at least one row.
					if (adtList == null) {
						adtList = new NewsEditAdapter(this, dataList);
						lvListView.setAdapter(adtList);
						initEditMode();
					} else {
						if (dataLoadType == DataLoadType.reLoad) {
							adtList.getAdapter().getList().clear();
						}
						adtList.getAdapter().getList().addAll(dataList);
					}
					adtList.notifyDataSetChanged();
				}
			}
			break;
		}
		// The deleted rows were already removed from the list before this request was sent, so
		// this branch only shows a toast.
		case 1012: {
			if (msg != null && msg.getArg1() == 0) {
				T.ss("删除成功");
			}else{
				T.ss(msg.getStr());
			}
			break;
		}
		default:
			break;
		}
	}

	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		// Only pull-up paging is enabled, which is why onRefresh has no body.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		dataLoadType = DataLoadType.loadMore;
		doHttpQueryCollection();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void work4Error(int msgid) {
		this.dismissProgressDialog();
		// A failed delete only dismisses the dialog; a failed query stops the footer and, unless
		// it was a load-more, shows the reload view whose click retries.
		switch (msgid) {
		case 1012:
			break;
		default:
			lvListView.stopLoadMore();
			if (dataLoadType != DataLoadType.loadMore) {
				dsDataLoadStateView.onReLoad();
			}
			break;
		}
	}

	private void initEditMode() {
		iEditBottom = findViewById(R.id.iEditBottom);

		tvSelecteAllOrNot = (TextView) findViewById(R.id.tvSelecteAllOrNot);
		tvEditDelete = (TextView) findViewById(R.id.tvEditDelete);

		/** 标题 编辑按钮 */
		titleBar.initRightBtn("编辑", 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterEditOrNot();
			}
		});

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tvEditDelete:// 删除按钮
					// Nothing happens unless at least one row is selected; the removal runs only
					// after the user confirms.
					if (adtList.getSelectedCount() != 0) {

						new PromptDialog.Builder(ActMyCollection.this)
								.setTitle("确定删除？")
								.setButton1("取消",
										new PromptDialog.OnClickListener() {

											@Override
											public void onClick(Dialog dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setButton2("确定",
										new PromptDialog.OnClickListener() {

											@Override
											public void onClick(Dialog dialog,
													int which) {
												dialog.dismiss();

												// 提取并删除
												List<String> ids = new ArrayList<String>();
												List<NewsEntity> list = adtList
														.getAdapter().getList();
												// Walking backwards keeps unvisited indices valid
												// while removing; with rows 1 and 2 selected, row 2
												// goes first and row 1 is still at index 1. Each
												// removal also lowers the selected count.
												for (int i = list.size() - 1; i >= 0; i--) {
													if (list.get(i)
															.isSelected()) {
														ids.add(list.get(i)
																.getId());
														list.remove(i);
														adtList.setSelectedCount(adtList
																.getSelectedCount() - 1);
													}
												}
												adtList.notifyDataSetChanged();
												// The screen is in edit mode here, so this call
												// leaves it and re-enables paging before the
												// collected ids are sent.
												enterEditOrNot();

												doRequstDelete(ids);
											}
										}).show();
					}
					break;
				case R.id.tvSelecteAllOrNot:// 全选
					if (adtList.getCount() != 0) {
						boolean isFullSelected = false;// 判断是不是全选
						// Select-all toggles: with 5 of 5 selected it clears every flag and sets
						// the count to 0; with 3 of 5 it selects all and sets the count to 5.
						if (adtList.getSelectedCount() == adtList.getCount()) {
							// 全部选中
							adtList.setSelectedCount(0);
							isFullSelected = false;
						} else {
							// 没有全部选中
							adtList.setSelectedCount(adtList.getCount());
							isFullSelected = true;
						}

						for (BaseEditBean editBean : adtList.getAdapter()
								.getList()) {
							editBean.setSelected(isFullSelected);
						}

						adtList.notifyDataSetChanged();
						updateEditInfo(adtList.getCount(),
								adtList.getSelectedCount());
					}
					break;
				}

			}
		};
		tvSelecteAllOrNot.setOnClickListener(onClickListener);
		tvEditDelete.setOnClickListener(onClickListener);
	}

	/**进入或退出编辑模式*/
	private void enterEditOrNot() {
		RelativeLayout.LayoutParams lvLayoutParams = (RelativeLayout.LayoutParams) lvListView
				.getLayoutParams();
		// Paging is disabled while editing so no page can add rows during a selection.
		if (adtList.isEditMode()) {
			// 点击取消
			lvListView.setPullLoadEnable(true);
			titleBar.getRightBtn().setText("编辑");
			adtList.setEditMode(false);

			iEditBottom.setVisibility(View.GONE);
			lvLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			// 点击编辑
			lvListView.setPullLoadEnable(false);
			titleBar.getRightBtn().setText("取消");
			adtList.setEditMode(true);

			iEditBottom.setVisibility(View.VISIBLE);
			// The negative right margin widens the list by 56 dp in edit mode, so the rows slide
			// right to show their 56 dp edit indicator; leaving edit mode resets it to zero.
			lvLayoutParams.setMargins(0, 0, -CommonUtil.dip2px(56), 0);
		}
		lvListView.setLayoutParams(lvLayoutParams);
		adtList.notifyDataSetChanged();
		updateEditInfo(adtList.getCount(), adtList.getSelectedCount());
	}

	private void updateEditInfo(int totalCount, int currentSelectedCount) {
		// With 2 rows selected the button reads "删除 ( 2 )" in red; with none it shows plain gray
		// text.
		if (currentSelectedCount > 0) {
			tvEditDelete.setText("删除 ( "+ String.valueOf(currentSelectedCount) + " )");
			tvEditDelete.setTextColor(Color.RED);
		} else {
			tvEditDelete.setText("删除");
			tvEditDelete.setTextColor(Color.LTGRAY);
		}

		// "取消全选" is shown only when every row is selected and the list is not empty.
		if (currentSelectedCount == totalCount && totalCount != 0) {
			tvSelecteAllOrNot.setText("取消全选");
		} else {
			tvSelecteAllOrNot.setText("全选");
		}
	}

	private void doRequstDelete(List<String> ids) {
		this.showProgressDialog("请稍等...");
		String string;
		Map<String, Object> regMap = new HashMap<String, Object>();
		// The ids are serialized to JSON under "newsIds" through CommonReqParams, the same wrapper
		// used for the query.
		regMap.put("newsIds", ids);
		string = JsonUtils.toJson(new CommonReqParams(regMap));
		userHandler.request(new LReqEntity(Common.URL_CANCEL_COLLECT, null,
				string), 1012);
	}
	
	public final class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {
			// 取出此点击实体对象
			NewsEntity news = (NewsEntity) adapterView.getAdapter().getItem(pos);

			if (adtList.isEditMode()) {// 编辑模式在这里处理事件
				// The adapter's count is adjusted from the old flag before the flag is flipped,
				// keeping the two in step.
				if (news.isSelected()) {
					adtList.setSelectedCount(adtList.getSelectedCount() - 1);
				} else {
					adtList.setSelectedCount(adtList.getSelectedCount() + 1);
				}

				news.setSelected(news.isSelected() ? false : true);
				adtList.notifyDataSetChanged();
				updateEditInfo(adtList.getCount(), adtList.getSelectedCount());
			} else {// 正常模式处理逻辑
				Intent intent = new Intent();

				/** 进入详情前：点赞数加一，阅读标记为false，已收藏标记为true */
				news.setPraiseCnt(news.getPraiseCnt() + 1);
				news.setRead(false);
				news.setCollected(true);
				intent.putExtra("position", pos);
				// A direct ad URL that is neither empty nor the literal text "null" opens a plain
				// web view with startActivity, so no 101 result comes back for it.
				if (!TextUtils.isEmpty(news.getDirectADUrl())
						&& !"null".equals(news.getDirectADUrl())) {
					String webTitle = news.getTitle() == null ? "返回" : news
							.getTitle();
					startActivity(SimpleWebViewActivity.getSelfIntent(
							ActMyCollection.this, news.getDirectADUrl(),
							webTitle, webTitle));
				} else {
					// Types 0 and 3 open the news detail, 1 opens the video screen with a
					// VideoEntity built from the news fields, and 2 opens the atlas.
					switch (news.getNewsType()) {
					case 0:// 纯新闻
					case 3://广告模式
						intent.setClass(ActMyCollection.this, NewsDetailActivity.class);
						intent.putExtra("news", news);
						break;
					case 1:// 视频，一样传过去
						intent.setClass(ActMyCollection.this, VideoDetailActivity.class);
						VideoEntity videoEntity = new VideoEntity();
						videoEntity.setId(news.getVideoId());//videoId
						videoEntity.setVideoTitle(news.getTitle());
						videoEntity.setVideoUrl(news.getDisplayUrl());
						intent.putExtra("VideoEntity", videoEntity);
						break;
					case 2:// 图集
						intent.setClass(ActMyCollection.this, ActNewsAtlasDetail.class);
						intent.putExtra("news", news);
						break;
					default:
						return;
					}
					// An unknown news type returns above without starting anything.
					startActivityForResult(intent, 101);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 101) {
			try {
				// A missing extra defaults to 1, so only an explicit 0 removes the row; any
				// exception here, such as from a null data intent, is caught and logged.
				int isCollected = data.getIntExtra("isCollected", 1);
				if (isCollected == 0) {
					int position = data.getIntExtra("position", 0);
					adtList.getAdapter().delData(position-1);
					adtList.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
		}
	}

}
