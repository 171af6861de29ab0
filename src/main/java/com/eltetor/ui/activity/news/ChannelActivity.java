/*
 * Lets the user reorder, move and delete news channels between a draggable "subscribed" grid and
 * an "other channels" grid. The two lists come from a per-user JSON cache in shared preferences.
 * Clicks are sorted into single and double clicks with a 600 ms window. A single click either
 * moves the tapped channel to the opposite grid behind a bitmap fly-over animation, or selects the
 * channel and leaves. A double click on a user-created channel offers deletion. On leaving, backUp
 * writes both lists back to the cache, sends the new order and the deleted channels to the server
 * if the subscribed list changed, and returns a result code with the clicked channel name.
 */
package com.eltetor.ui.activity.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.request.SortChannelListReq;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.adapter.DragAdapter;
import com.eltetor.ui.adapter.OtherAdapter;
import com.eltetor.ui.custom.DragGrid;
import com.eltetor.ui.custom.OtherGridView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 频道管理
 */
public class ChannelActivity extends LActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	public static String TAG = "ChannelActivity";
	private RelativeLayout mRlytChannelTop;
	private RelativeLayout mRlytMoreChannel;
	private TextView mMoreCategoryText;
	private TextView mAutoChannelText;
	private TextView mCategoryText;
	private TextView mCategoryTipText;
	private LinearLayout mSubscribeMainLayout;
	private RelativeLayout mRootView;
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	OtherAdapter otherAdapter;
	/**
	 * Backs otherAdapter once initData runs; the same list object is passed to the adapter, so
	 * adapter edits show up here.
	 */
	List<ChannelItem> otherChannelList = new LinkedList<ChannelItem>();//可选的频道列表
	DragAdapter userAdapter;
	List<ChannelItem> userChannelList = new LinkedList<ChannelItem>();//已选的频道列表
	/**
	 * Channels deleted by double click in either grid; sent to the server together with the final
	 * subscribed order in doHttp4Sort.
	 */
	List<ChannelItem> deleteChannelList = new LinkedList<ChannelItem>();//要删除的频道列表
	/**
	 * True only while a move animation runs (set in MoveAnim's listener); onItemClick ignores
	 * clicks meanwhile so a second move cannot start mid-flight.
	 */
	boolean isMove = false;
	Handler mhandler = new Handler();
	/** 是否是双击事件*/
	boolean isDoubleClick = false;
	/**
	 * Position and time of the last single click; a click at the same position within 600 ms of
	 * lastClickTime counts as a double click.
	 */
	private int lastClickPosition;
	private long lastClickTime;
	private TitleBar titleBar;
	private PopupWindow popUp;
	private EditText div_channel_info;
	private TextView div_channel_submit;
	private LinearLayout div_channel;
	private Button btEdit;
	private LSharePreference sp;
	/**被点击的频道名称*/
	private String clickChannelName;
	private ChannelHandler channelHandler;



	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.channel);
		initView();
		initTitleBar();
		initData();
	}

	/**
	 * Key is "channel_cached" plus the stored user id, e.g. user id "42" reads "channel_cached42";
	 * saveChannel writes the same key, so sp must be set before this runs.
	 */
	private AllChannelListResp getSPChannel() {
		AllChannelListResp allChannelList = null;
		String channelCachedJson = sp.getString("channel_cached" + sp.getString("user_id",""));
		allChannelList = JsonUtils.fromJson(channelCachedJson, AllChannelListResp.class);
		return allChannelList;
	}

	private void initData() {
		// sp is assigned here, before getSPChannel, which reads through it.
		channelHandler = new ChannelHandler(this);
		sp = LSharePreference.getInstance(this);
		AllChannelListResp allChannelList = getSPChannel();
		// A missing or unparsable cache leaves both adapters null. The edit button and the
		// submit button check for this and do nothing.
		if (allChannelList == null || allChannelList.data == null) {
			T.ss("数据有误，请重新登录~");
			return;
		}
		// Sorting runs before the lists are taken, so both grids start in the cached response's
		// sorted order.
		allChannelList.sort();//排序频道列表
		userChannelList = allChannelList.data.subscrbed;
		otherChannelList = allChannelList.data.left;
		if (userChannelList == null) {
			userChannelList = new LinkedList<ChannelItem>();
		}
		if (otherChannelList == null) {
			otherChannelList = new LinkedList<ChannelItem>();
		}
		userAdapter = new DragAdapter(this, userChannelList);
		userGridView.setAdapter(userAdapter);
		// Fixed channels (isFixed == 1) are counted and passed to the drag grid, e.g. three fixed
		// items in the list give 3.
		userGridView.setFixNum(getFixNum(userChannelList));
		otherAdapter = new OtherAdapter(this, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
		userGridView.setmOnEnterIntoEditing(new DragGrid.OnEnterIntoEditing() {

			@Override
			public void onEnterIntoEditig() {
				btEdit.setText("完成");
			}
		});
		// Handles a drag that ends above the grid: the item is appended to the other adapter and
		// then removed from the user adapter by position.
		userGridView.setOnItemMovedUpListener(new DragGrid.onItemMovedUpListener() {

			@Override
			public void moveOut(int position) {
				ChannelItem item = (ChannelItem) userGridView.getItemAtPosition(position);
				otherAdapter.addItem(item);
				userAdapter.setRemove(position);
				userAdapter.remove();
			}

			@Override
			public void moveStart(int positon) {
				// At drag start the grid receives the current bottom edge of the "more channels"
				// header, read at that moment so it reflects the present layout.
				getMoreChannelBottom();
			}
		});
	}

	/**
	 * 获得更多频道栏的底部
	 */
	private void getMoreChannelBottom() {
		userGridView.setOtherBottom(mRlytMoreChannel.getBottom());
	}

	//固定频道数量
	private int getFixNum(List<ChannelItem> userChannelList2) {
		int result = 0;
		for (ChannelItem item : userChannelList2) {
			if (item.getIsFixed() == 1){
				result++;
			}
		}
		return result;
	}

	private void initView() {
		mRlytChannelTop = (RelativeLayout) findViewById(R.id.rlyt_channel_top);
		mRlytMoreChannel = (RelativeLayout) findViewById(R.id.rlyt_more_channel);
		mMoreCategoryText = (TextView) findViewById(R.id.more_category_text);
		mAutoChannelText = (TextView) findViewById(R.id.tv_subscribe_manager_category_info);
		mCategoryText = (TextView) findViewById(R.id.my_category_text);
		mCategoryTipText = (TextView) findViewById(R.id.my_category_tip_text);
		mSubscribeMainLayout = (LinearLayout) findViewById(R.id.subscribe_main_layout);
		mRootView = (RelativeLayout) findViewById(R.id.root_view);
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		div_channel = (LinearLayout) findViewById(R.id.div_channel);
		btEdit = (Button) findViewById(R.id.btEdit);
		div_channel.setOnClickListener(this);
		btEdit.setOnClickListener(this);
		// The edit button's text holds the action to take next; editing starts off, so the first
		// tap switches to "完成".
		btEdit.setSelected(true);
		ViewUtils.addBorder(btEdit, 0, Color.RED, 2, 30);
	}

	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("我的频道管理");
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backUp();
			}
		});
	}

	/**
	 * The popup is built only on the first call and reused afterwards; every call shows it below
	 * the title bar.
	 */
	private void initPop() {
		if (null==popUp) {
			View vPopupWindow = getLayoutInflater().inflate(R.layout.add_channel_pop, null,false);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popUp.setAnimationStyle(R.style.pop_menu_animation);
			popUp.setContentView(vPopupWindow);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			// ARGB 0xAF000000 is a mostly opaque black that dims the screen behind the input box.
			popUp.setBackgroundDrawable(new ColorDrawable(0xAF000000));
			// A touch that reaches the popup's root view dismisses it and hides the keyboard;
			// returning false leaves the event unconsumed.
			vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popUp.dismiss();
					closeKeyBoard();
					return false;
				}
			});
			div_channel_info = (EditText) vPopupWindow.findViewById(R.id.div_channel_info);
			div_channel_submit = (TextView) vPopupWindow.findViewById(R.id.div_channel_submit);
			div_channel_submit.setOnClickListener(this);
		}
		popUp.showAsDropDown(findViewById(R.id.title_bar));
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
		//如果点击的时固定频道不可移动
		final ChannelItem channelItem = (ChannelItem) parent.getItemAtPosition(position);
		// Fixed channels cannot be moved: in edit mode the click is ignored, otherwise the channel
		// is recorded as clicked and backUp closes the screen.
		if (channelItem.getIsFixed() == 1) {
			if (userAdapter.isEditing()) {
				return;
			}
			clickChannelName = channelItem.getChannelName();
			backUp();
		}
		if (!isMove) {
			// Second click on the same position within 600 ms: isDoubleClick is set so the pending
			// single-click runnable below does nothing.
			if (position == lastClickPosition && Math.abs(lastClickTime - System.currentTimeMillis()) < 600) {//如果600毫秒内再次点击
				isDoubleClick = true;
				if (channelItem.getIsFixed() != 1) {
					// Only type "10" channels can be deleted; the submit handler in onClick
					// creates user channels with that type.
					if (channelItem.getType().equals("10")) {
						new PromptDialog.Builder(this).setTitle("确定删除" + channelItem.getChannelName() + "频道?").setButton1("确定", new PromptDialog.OnClickListener() {
							public void onClick(Dialog dialog, int which) {
								dialog.dismiss();
								if (parent.getId() == R.id.userGridView) {
									deleteChannelList.add((ChannelItem) userAdapter.getItem(position));
									userAdapter.setRemove(position);
									userAdapter.remove();
								}
								else {
									deleteChannelList.add((ChannelItem) otherAdapter.getItem(position));
									otherAdapter.setRemove(position);
									otherAdapter.remove();
									// Removing from the other grid leaves the subscribed list
									// untouched, so the changed flag is set by hand to make backUp
									// send the deletion.
									userAdapter.setIsListChanged(true);//请求接口排序频道列表
								}
							}
						}).setButton2("取消", new PromptDialog.OnClickListener() {
							public void onClick(Dialog dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}

			}else {
				isDoubleClick = false;//不是双击
				lastClickPosition = position;
				lastClickTime = System.currentTimeMillis();
				// The single-click action waits 600 ms, the same double-click window, and runs
				// only if no second click set isDoubleClick in between.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isDoubleClick) {//单击
							switch (parent.getId()) {
							case R.id.userGridView:
								if (userAdapter.isEditing()) {//编辑状态下移到更多频道，否则返回并打开该频道
									// A bitmap snapshot of the tapped cell is what flies across
									// the screen; the real item is added hidden to the target grid
									// first so a cell exists to aim at.
									final ImageView moveImageView = getView(view);
									if (moveImageView != null) {
										TextView newTextView = (TextView) view.findViewById(R.id.tv1);
										final int[] startLocation = new int[2];
										newTextView.getLocationInWindow(startLocation);
										otherAdapter.setVisible(false);
										otherAdapter.addItem(channelItem);
										// The 50 ms delay lets the target grid lay out its new
										// last cell before its window position is read; any
										// failure here silently skips the move.
										new Handler().postDelayed(new Runnable() {
											public void run() {
												try {
													int[] endLocation = new int[2];
													otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
													MoveAnim(moveImageView, startLocation, endLocation, channelItem, userGridView);
													// The removal is only marked here; MoveAnim's end
													// callback performs it, so the source cell stays in
													// place during the flight.
													userAdapter.setRemove(position);
												} catch (Exception localException) {
												}
											}
										}, 50L);
									}
								}else {
									clickChannelName = channelItem.getChannelName();
									backUp();
								}
								break;
							case R.id.otherGridView:
								// The mirror case: a channel moves from the other grid to the end
								// of the subscribed grid.
								final ImageView moveImageView = getView(view);
								if (moveImageView != null) {
									TextView newTextView = (TextView) view.findViewById(R.id.tv1);
									final int[] startLocation = new int[2];
									newTextView.getLocationInWindow(startLocation);
									userAdapter.setVisible(false);
									userAdapter.addItem(channelItem);
									new Handler().postDelayed(new Runnable() {
										public void run() {
											try {
												int[] endLocation = new int[2];
												userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
												MoveAnim(moveImageView, startLocation, endLocation, channelItem, otherGridView);
												otherAdapter.setRemove(position);
											} catch (Exception localException) {
											}
										}
									}, 50L);
								}
								break;
							default:
								break;
							}
						}

					}
				}, 600);

			}
		}



	}


	//点击ITEM移动动画
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		// The snapshot is placed at its own window position through margins in an overlay, then
		// translated from start to end over 300 ms.
		int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// fillAfter is off because the overlay view is removed at the end anyway, and the real
		// item is shown by the adapter.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// clickGridView is the source grid: when it is the DragGrid the item flew to the
				// other grid, so that grid is unhidden and the user adapter drops its marked item;
				// otherwise the reverse.
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		// -2 is WRAP_CONTENT; the margins place the snapshot at its window coordinates inside the
		// full-screen overlay.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	private ViewGroup getMoveViewGroup() {
		// A new MATCH_PARENT (-1) LinearLayout is added to the window's decor view on each call,
		// so the snapshot can move over both grids.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	private ImageView getView(View view) {
		// The old drawing cache is discarded first so the snapshot shows the cell as it looks now;
		// the copied bitmap is taken before caching is turned off again.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}



	/**
	 * 把修改后的频道列表保存到配置文件中
	 */
	private void saveChannel() {
		// Whichever adapters exist replace the fields of a fresh response, which is written under
		// the same per-user key that getSPChannel reads.
		AllChannelListResp allChannelList = new AllChannelListResp();
		if (null != userAdapter) {
			allChannelList.data.subscrbed = userAdapter.getChannnelLst();
		}
		if (null != otherAdapter) {
			allChannelList.data.left = otherAdapter.getChannnelLst();
		}
		sp.setString("channel_cached" + sp.getString("user_id",""), JsonUtils.toJson(allChannelList));
	}

	@Override
	public void onBackPressed() {
		backUp();
	}

	private void doHttp4Sort() {
		SortChannelListReq sortChannelReq = new SortChannelListReq(userAdapter.getChannnelLst(), deleteChannelList);
		String jsonStr = JsonUtils.toJson(sortChannelReq);
		// The body is the JSON of the full subscribed order plus the deleted channels; 6002 is the
		// request id passed to the handler.
		channelHandler.request(new LReqEntity(Common.URL_SORT_CHANNEL_LIST, null, jsonStr), 6002);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
	}

	private void backUp() {
		// The cache is saved on every exit, before the result is chosen.
		saveChannel();
		// Result codes: 1000 when the subscribed list changed (sort request sent; the clicked name
		// may be null), 1003 when only a channel was clicked, otherwise a normal back.
		if (userAdapter != null && userAdapter.isListChanged()) {
			doHttp4Sort();
			Intent intent = new Intent();
			intent.putExtra("clickChannelName", clickChannelName);
			setResult(1000, intent);
			finish();
		}else {
			if (!TextUtils.isEmpty(clickChannelName)) {
				Intent intent = new Intent();
				intent.putExtra("clickChannelName", clickChannelName);
				setResult(1003, intent);
				finish();
			}else {
				super.onBackPressed();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btEdit:
			// With no cached data there is no adapter, so edit mode cannot be toggled.
			if (userAdapter == null) {
				break;
			}
			if (userAdapter.isEditing()) {
				btEdit.setText("编辑");
			}else {
				btEdit.setText("完成");
			}
			// Flips edit mode after the label is set, then redraws the grid so the cells show the
			// new mode.
			userAdapter.setEditing(userAdapter.isEditing()?false:true);
			userAdapter.notifyDataSetChanged();
			break;
		case R.id.div_channel:
			// Adding a custom channel requires a stored user id; without one the login screen
			// opens instead of the popup.
			String userId = sp.getString("user_id");//未登录则跳转登录
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
				return;
			}
			initPop();
			showKeyBoard();
			break;
		case R.id.div_channel_submit:
			if (userAdapter == null || otherAdapter == null) {
				return;
			}
			// The name is trimmed, and it must not be empty or exactly equal to any channel name
			// in either grid.
			String divName = div_channel_info.getText().toString().trim();
			if (TextUtils.isEmpty(divName)) {
				T.ss("请输入栏目名称");
				return;
			}
			for (ChannelItem channelItem : userAdapter.getChannnelLst()) {
				if (channelItem.getChannelName().equals(divName)) {
					T.ss("我的频道中已有此频道哦~");
					return;
				}
			}
			for (ChannelItem channelItem : otherAdapter.getChannnelLst()) {
				if (channelItem.getChannelName().equals(divName)) {
					T.ss("更多频道中已有此频道哦~");
					return;
				}
			}
			// The new channel gets type "10", so it can later be deleted by double click; one
			// constructor argument is the subscribed count plus one, e.g. 8 when 7 channels are
			// subscribed.
			userAdapter.addItem(new ChannelItem("", divName,0, "10", userAdapter.getChannnelLst().size()+1,1));
			div_channel_info.setText("");
			if (null!=popUp&&popUp.isShowing()) {
				popUp.dismiss();
			}
			closeKeyBoard();
			break;
		default:
			break;
		}
	}

	private void showKeyBoard(){
		// Input is requested after 100 ms so the popup and its input field are showing before the
		// keyboard is asked for.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(div_channel_info, 0);
			}
		},100);
	}
	private void closeKeyBoard(){
		// After 100 ms the keyboard is hidden from whichever view then has focus; with no focused
		// view nothing happens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusView = getCurrentFocus();
				if (focusView != null) {
					inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		},100);

	}
}
