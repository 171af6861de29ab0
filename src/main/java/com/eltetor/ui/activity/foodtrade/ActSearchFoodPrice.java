/*
 * Shows a pageable list of grain trade listings, filtered by region, crop type and supply/demand
 * type, all fetched under request id 11002. Each fetch path sets searchType and then calls doHttp:
 * first creation, a successful return from the publish screen, pull-down, load-more, the reload
 * icon and each filter change. doHttp reads the three filter fields and the adapter's current row
 * count into a JSON request. onResultHandler reads the same searchType to decide whether returned
 * rows replace, extend or prepend the adapter's list, so searchType must be set before each doHttp
 * call. A network failure reaches work4Error, which swaps the list for the reload icon.
 */
package com.eltetor.ui.activity.foodtrade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.foodtrade.FoodListInfoAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查粮价
 */
public class ActSearchFoodPrice extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {
	// popwindown
	private ChoseAreaPopupWindow pwChoseArea;
	/**
	 * Each popup is built on the first tap of its header and then reused, so its listeners are
	 * attached only once.
	 */
	private ChoseFoodPlantTypePopupWindow pwChoseFoodPlateType;
	private ChoseFoodTradeTypePopupWindow pwChoseFoodTradeType;
	/**
	 * Header labels take the chosen item's name; their selected state drives both the text colour
	 * and the right-hand arrow drawable.
	 */
	private TextView tvArea, tvPlantType, tvFoodProviderType;

	// 请求参数
	private String sArea = "1";
	/**
	 * Sent as cropC; it stays empty until a crop type is picked, and is compared with the picked
	 * item's get_id to skip repeat requests.
	 */
	private String sPlantType = "";
	/**
	 * Sent as "type"; it stays 0 until a trade type is picked, after which it holds the picker's
	 * id parsed as an int.
	 */
	private int sType = 0; //供求类型 ,1,出售  2 求购

	/**
	 * Hidden at the start of every request and shown again only by work4Error.
	 */
	private ImageView ivReload;
	private XListView lvListView;
	private FoodListInfoAdapter adtList;
	private FoodTradeHandler foodTradeHandler;
	/**
	 * Anchor below which all three filter popups drop down.
	 */
	private LinearLayout llMark;
	/**
	 * In onResultHandler, pullRefresh prepends the returned rows, loadMore appends them and reLoad
	 * replaces the list.
	 */
	public enum SearchType {
		pullRefresh,
		loadMore,
		reLoad;
	}

	/**
	 * Starts as reLoad, so the first fetch sends an offset of 0 and scrolls to the top.
	 */
	private SearchType searchType = SearchType.reLoad;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// doHttp uses both foodTradeHandler and ivReload, so initData and initView must run before
		// the first fetch.
		setContentView(R.layout.act_search_food_price);
		initData();
		initView();
		doHttp(11002, true);
	}

	private void initData() {
		foodTradeHandler = new FoodTradeHandler(this);
		foodTradeHandler.setOnErroListener(this);
	}

	private void initView() {
		// The title bar is bound to the first child of the content root, which is the root of the
		// layout just inflated.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("查粮价");
		titleBar.initRightBtn("", R.drawable.ic_header_add, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 120 is the one onActivityResult checks to reload after publishing.
				startActivityForResult(new Intent(ActSearchFoodPrice.this, ActFoodPublishTradeInfo.class),
						120);
			}
		});

		llMark = (LinearLayout) findViewById(R.id.llMark);

		LinearLayout llArea = (LinearLayout) findViewById(R.id.llArea);
		LinearLayout llPlantType = (LinearLayout) findViewById(R.id.llPlantType);
		LinearLayout llFoodProviderType = (LinearLayout) findViewById(R.id.llFoodProviderType);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvPlantType = (TextView) findViewById(R.id.tvPlantType);
		tvFoodProviderType = (TextView) findViewById(R.id.tvFoodProviderType);
		// Selected labels use the title bar colour and unselected ones black; the arrow drawables
		// below switch in the same way.
		ViewUtils.addTextStateSelectColor(tvArea, getResources().getColor(R.color.title_bar_color), Color.BLACK);
		ViewUtils.addTextStateSelectColor(tvPlantType, getResources().getColor(R.color.title_bar_color), Color.BLACK);
		ViewUtils.addTextStateSelectColor(tvFoodProviderType, getResources().getColor(R.color.title_bar_color),
				Color.BLACK);
		ViewUtils.addStateRightDrawble(tvArea, getResources().getDrawable(R.drawable.ic_home_category_p_green),
				getResources().getDrawable(R.drawable.ic_home_category_n));
		ViewUtils.addStateRightDrawble(tvPlantType, getResources().getDrawable(R.drawable.ic_home_category_p_green),
				getResources().getDrawable(R.drawable.ic_home_category_n));
		ViewUtils.addStateRightDrawble(tvFoodProviderType, getResources().getDrawable(R.drawable.ic_home_category_p_green),
				getResources().getDrawable(R.drawable.ic_home_category_n));

		ivReload = (ImageView) findViewById(R.id.ivReload);

		lvListView = (XListView) findViewById(R.id.mListView);
		// Pull-down calls onRefresh and pull-up calls onLoadMore through the listener set here.
		lvListView.setPullRefreshEnable(true);
		lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FoodTradeBean foodTradeBean = (FoodTradeBean) parent.getAdapter().getItem(position);

				// Type 2 opens the buy detail screen; any other value opens the sale detail
				// screen, and both receive the listing id as extra "ID".
				if (foodTradeBean.getType() == 2) {
					//求购
					startActivity(new Intent(ActSearchFoodPrice.this, ActBuyFoodDetail.class).putExtra("ID",
							foodTradeBean.getId()));
				} else {
					//供应
					startActivity(new Intent(ActSearchFoodPrice.this, ActSaleFoodDetail.class).putExtra("ID",
							foodTradeBean.getId()));
				}
			}
		});

		llArea.setOnClickListener(mOnClickListener);
		llPlantType.setOnClickListener(mOnClickListener);
		llFoodProviderType.setOnClickListener(mOnClickListener);
		ivReload.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK from the publish screen reloads; a cancelled publish leaves the list
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 120) {
				searchType = SearchType.reLoad;
				doHttp(11002, true);
			}
		}
	}
	/**
	 * 下拉
	 */
	@Override
	public void onRefresh() {
		searchType = SearchType.reLoad;
		// No progress dialog, because the list shows its own pull header; reLoad replaces the rows
		// and scrolls back to the top.
		doHttp(11002, false);
	}
	/**
	 * 上啦加载
	 */
	@Override
	public void onLoadMore() {
		searchType = SearchType.loadMore;
		// loadMore makes doHttp send the current row count, so the server returns rows after those
		// already shown.
		doHttp(11002, false);
	}

	/**
	 * 获取数据
	 *
	 * @param type
	 */
	private void doHttp(int type, boolean isShowDialog) {
		// The reload icon is cleared on every attempt, so it stays visible only after the latest
		// request failed.
		ivReload.setVisibility(View.GONE);

		switch (type) {
			// 查粮价
			case 11002: {
				if (isShowDialog)
					showProgressDialog("获取中...");

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("type", sType);
				params.put("region", sArea);
				params.put("cropC", sPlantType);
				// The "pageSize" key carries an offset: with 20 rows shown, load-more sends 20,
				// while any other fetch, or a fetch before the adapter exists, sends 0.
				params.put("pageSize", searchType == SearchType.loadMore && adtList != null ? adtList.getCount() : 0);

				String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
				// The reply arrives in onResultHandler with requestId 11002; errors go to
				// work4Error through the listener set in initData.
				foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_INFO, null, jsonStr),
						11002);
				break;
			}
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// Both list indicators are stopped whichever one started the request, and so is the
		// dialog.
		dismissProgressDialog();
		lvListView.stopRefresh();
		lvListView.stopLoadMore();
		switch (requestId) {
			case 11002: {
				// Success needs a non-null message, a non-null object and arg1 equal to 0;
				// anything else takes the failure branch below.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					CommonListResp<FoodTradeBean> resp = (CommonListResp<FoodTradeBean>) msg.getObj();
					if (resp.data != null && resp.data.size() > 0) {
						// The list is shown again here because work4Error may have hidden it.
						lvListView.setVisibility(View.VISIBLE);
						if (adtList == null) {
							// 第一次加载
							adtList = new FoodListInfoAdapter(this, resp.data);
							lvListView.setAdapter(adtList);
						} else {
							if (searchType == SearchType.pullRefresh) {
								/*
								 * 上拉刷新
								 */
								adtList.getAdapter().getList().addAll(0, resp.data);
							} else if (searchType == SearchType.loadMore) {
								/*
								 * 加载更多
								 */
								adtList.getAdapter().getList().addAll(resp.data);
							} else if (searchType == SearchType.reLoad) {
								/*
								 * 刷新当前页面
								 */
								adtList.getAdapter().getList().clear();
								adtList.getAdapter().getList().addAll(resp.data);
							}
						}
						adtList.notifyDataSetChanged();
						// Re-enables the load-more footer that the failure branch may have hidden.
						lvListView.showPullLoad();

						// Scrolls to the top only when rows were replaced or prepended; after
						// load-more the position is kept.
						if (searchType == SearchType.pullRefresh || searchType == SearchType.reLoad)
							lvListView.setSelection(0);
					} else {
						// An empty reply outside load-more also empties any list already shown, so
						// results from the old filter do not linger. On load-more the rows stay.
						T.ss(adtList != null && searchType == SearchType.loadMore ? getString(R.string.no_more_data) : "没有查询到相关信息");

						if (adtList != null && searchType != SearchType.loadMore) {
							adtList.getAdapter().getList().clear();
							adtList.notifyDataSetChanged();
						}
					}
				} else {
					// A failed load-more keeps the rows already shown and only reports that there
					// is no more data.
					if (adtList != null && searchType == SearchType.loadMore) {
						T.ss(getString(R.string.no_more_data));
					} else {
						// Any other failure shows the message text, empties the list and hides the
						// load-more footer until the next successful reply.
						T.ss(msg.getStr());
						if (adtList != null) {
							adtList.getAdapter().getList().clear();
							adtList.notifyDataSetChanged();
						}
						lvListView.hidePullLoad();
					}
				}
				break;
			}
		}
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
		ivReload.setVisibility(View.VISIBLE);
		// The list stays hidden until a successful reply sets it visible again.
		lvListView.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The reload icon and the three filter headers all share this listener.
			switch (v.getId()) {
				case R.id.ivReload:
					searchType = SearchType.reLoad;
					doHttp(11002, true);
					break;
				case R.id.llArea:
					if (pwChoseArea == null) {
						pwChoseArea = new ChoseAreaPopupWindow(ActSearchFoodPrice.this);
						pwChoseArea.setmOnAreaChosed(new ChoseAreaPopupWindow.OnAreaChosed() {
							@Override
							public void onAreaChosed(IDNameBean info) {
								tvArea.setText(info.getName());

								// The label always changes, but a request is made only when the
								// region id differs; re-picking the same region sends nothing.
								if (!sArea.equals(info.getId())) {
									sArea = info.getId();
									searchType = SearchType.reLoad;
									doHttp(11002, true);
								}
							}
                        });

                        pwChoseArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                tvArea.setSelected(false);
                            }
                        });
                    }

                    // The header is marked selected before toggling; when the popup closes, its
                    // dismiss listener clears the mark, so it stays highlighted only while the
                    // popup is open.
                    tvArea.setSelected(true);
                    if (pwChoseArea.isShowing()) {
                        pwChoseArea.dismiss();
                    } else {
						pwChoseArea.showAsDropDown(llMark);
					}

					break;
				case R.id.llPlantType:
					if (pwChoseFoodPlateType == null) {
						pwChoseFoodPlateType = new ChoseFoodPlantTypePopupWindow(ActSearchFoodPrice.this);
						pwChoseFoodPlateType.setmOnAreaChosed(new ChoseFoodPlantTypePopupWindow.OnAreaChosed() {
							@Override
							public void onAreaChosed(IDNameBean info) {
								tvPlantType.setText(info.getName());

								// Crop type identity comes from get_id, while region and trade
								// type use getId.
								if (!sPlantType.equals(info.get_id())) {
									sPlantType = info.get_id();
									searchType = SearchType.reLoad;
									doHttp(11002, true);
								}
							}
                        });

                        pwChoseFoodPlateType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                tvPlantType.setSelected(false);
                            }
                        });
                    }

                    tvPlantType.setSelected(true);
                    if (pwChoseFoodPlateType.isShowing()) {
                        pwChoseFoodPlateType.dismiss();
                    } else {

						pwChoseFoodPlateType.showAsDropDown(llMark);
					}
					break;
				case R.id.llFoodProviderType:
					if (pwChoseFoodTradeType == null) {
						pwChoseFoodTradeType = new ChoseFoodTradeTypePopupWindow(ActSearchFoodPrice.this);
						pwChoseFoodTradeType.setmOnAreaChosed(new ChoseFoodTradeTypePopupWindow.OnAreaChosed() {
							@Override
							public void onAreaChosed(IDNameBean info) {
								tvFoodProviderType.setText(info.getName());

								// Integer.valueOf throws NumberFormatException if the chosen id is
								// not a decimal integer.
								if (sType != Integer.valueOf(info.getId())) {
									sType = Integer.valueOf(info.getId());
									searchType = SearchType.reLoad;
									doHttp(11002, true);
								}
							}
                        });

                        pwChoseFoodTradeType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                tvFoodProviderType.setSelected(false);
                            }
                        });
                    }

                    tvFoodProviderType.setSelected(true);
                    if (pwChoseFoodTradeType.isShowing()) {
                        pwChoseFoodTradeType.dismiss();
                    } else {
						pwChoseFoodTradeType.showAsDropDown(llMark);
					}

					break;
			}
		}
	};
}
