/*
 * Shows a paged fuzzy-search list for one keyword and one search type, the type taken from the
 * fragment arguments. A keyword reaches the fragment from its arguments when it becomes visible,
 * or from a "BROADCAST_KEYWORD_CHANGED" broadcast; the receiver is registered on attach and
 * unregistered on destroy. doHttp clears or keeps the list, sends the query with the current item
 * count, and records the keyword in oldKeyword. onResultHandler then creates the adapter or
 * appends to it, and shows a tip when nothing was found. doHttp uses requestHandler, which
 * initData creates on the first onVisible.
 */
package com.eltetor.ui.fragment.searchAriculturalInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.SearchAgricultureHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.SearchAgriResp;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchAgriInfoDetail;
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchSeedFuzzyAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述： 种子
 */
public class FragSearchSeedFuzzy extends LFragment implements MHandler.OnErroListener, XListView.IXListViewListener {

    private XListView lvListView;
    private SearchSeedFuzzyAdapter adtSearchSeedFuzzy;
    private ImageView ivReload;
    private ProgressBar pbProgressBar;
    private TextView tvTips;
    private SearchAgricultureHandler requestHandler;
    /**
     * Becomes true once initData has built the request handler, so the handler is created only on
     * the first onVisible.
     */
    private boolean preapared = false;
    private BroadcastReceiver mReceiver;

    /**
     * Last keyword sent to the server; onVisible skips a request for the same keyword, and an
     * empty value forces the next visible pass to fetch again.
     */
    private String oldKeyword = "";

    /**
     * Search type from the arguments, sent with each query; values 6 and 7 make results come from
     * groupDto instead of argList.
     */
    private int type = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_with_net_xlistview, container, false);
        lvListView = (XListView) view.findViewById(R.id.lvListView);
        pbProgressBar = (ProgressBar) view.findViewById(R.id.pbProgressBar);
        ivReload = (ImageView) view.findViewById(R.id.ivReload);
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        // Bundle.getInt yields 0 when the "type" key is absent.
        type = getArguments().getInt("type");
        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button re-reads the keyword from the arguments rather than
                // oldKeyword, and does nothing when no keyword was passed.
                String keyword = getArguments().getString("keyword");
                if (keyword != null) {
                    doHttp(keyword, false);
                }
            }
        });
        // Pulling up calls onLoadMore, which appends the next page for oldKeyword.
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
        // The adapter lives on the fragment, not the view, so a rebuilt view gets the already
        // loaded items back.
        if (adtSearchSeedFuzzy != null) {
            lvListView.setAdapter(adtSearchSeedFuzzy);
        }
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArgicultureInfoEntity entity = (ArgicultureInfoEntity) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActSearchAgriInfoDetail.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onAttach through registerBroadcast.
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerBroadcast();
    }

    private void initData() {
        preapared = true;
        requestHandler = new SearchAgricultureHandler(this);
        requestHandler.setOnErroListener(this);
    }

    public void registerBroadcast() {
        if (mReceiver == null) {
            // The receiver object is built once, but registerBroadcast registers it again on every
            // call.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("BROADCAST_KEYWORD_CHANGED")) {
                        // A visible fragment searches the new keyword at once; a hidden one
                        // empties its list and resets oldKeyword so that its next onVisible sends
                        // a request.
                        if (isVisible) {
                            doHttp(intent.getStringExtra("keyword"), false);
                        } else {
                            if (adtSearchSeedFuzzy != null) {
                                adtSearchSeedFuzzy.getAdapter().getList().clear();
                                adtSearchSeedFuzzy.notifyDataSetChanged();
                            }
                            oldKeyword = "";
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_KEYWORD_CHANGED");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The handler is created lazily, on the first time the fragment is shown.
        if (!preapared) {
            initData();
        }

        String keyword = getArguments().getString("keyword");
        if (keyword != null) {
            // Switching back to the fragment with an unchanged keyword keeps the current results
            // instead of fetching them again.
            if (!keyword.equals(oldKeyword))
                doHttp(keyword, false);
        }

    }

    @Override
    public void reloadData() {

    }

    private void doHttp(String keyword, boolean isLoadMore) {
        // A fresh search empties the list and shows only the progress bar; a load-more request
        // keeps the items already shown.
        if (!isLoadMore) {
            if (adtSearchSeedFuzzy != null) {
                adtSearchSeedFuzzy.getAdapter().getList().clear();
                adtSearchSeedFuzzy.notifyDataSetChanged();
            }
            setLoadVisibility(View.GONE, View.VISIBLE);
        }

        oldKeyword = keyword;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("query", keyword);
        params.put("type", type);
        // The item count already held acts as the paging offset: with 20 items shown, load more
        // sends count 20, while a fresh search has just cleared the list and sends 0.
        int pageSize = adtSearchSeedFuzzy != null ? adtSearchSeedFuzzy.getAdapter().getList().size() : 0;
        params.put("count", pageSize);
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        // Request id 1000 is the case onResultHandler handles.
        requestHandler.request(new LReqEntity(Common.URL_AGRICULTURE_FUZZY, null, jsonStr), 1000);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        switch (requestId) {
            case 1000:
                // A response can arrive after the fragment is detached, when getString and the
                // views can no longer be used.
                if (!isAdded()) return;
                lvListView.stopLoadMore();
                lvListView.stopRefresh();
                setLoadVisibility(View.GONE, View.GONE);
                // Only a non-null result object with arg1 of 0 counts as success.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    SearchAgriResp resp = (SearchAgriResp) msg.getObj();

                    if (resp.data != null) {
                        List<ArgicultureInfoEntity> resultList;
                        if (type == 6 || type == 7) {
                            resultList = resp.data.groupDto;
                        } else {
                            resultList = resp.data.argList;
                        }
                        if (resultList != null && resultList.size() > 0) {

                            // The first non-empty page creates the adapter around the returned
                            // list; every later page, after a clear or a load more, is appended to
                            // that list.
                            if (adtSearchSeedFuzzy == null) {
                                adtSearchSeedFuzzy = new SearchSeedFuzzyAdapter(getActivity(), resultList, type);
                                lvListView.setAdapter(adtSearchSeedFuzzy);
                            } else {
                                adtSearchSeedFuzzy.getAdapter().getList().addAll(resultList);
                                adtSearchSeedFuzzy.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page shows the no-result tip only when nothing was ever
                            // loaded; existing items stay untouched.
                            if (adtSearchSeedFuzzy == null) {
                                tvTips.setText(getString(R.string.no_appriate_info));
                                tvTips.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        if (adtSearchSeedFuzzy == null) {
                            tvTips.setText(getString(R.string.no_appriate_info));
                            tvTips.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    // On failure, an empty list is replaced by the tip, while a list with items
                    // keeps them and shows "no more data" in the footer and as a toast.
                    if (adtSearchSeedFuzzy == null || adtSearchSeedFuzzy.getAdapter().getList().size() == 0) {
                        tvTips.setText(getString(R.string.no_appriate_info));
                        tvTips.setVisibility(View.VISIBLE);
                        lvListView.setVisibility(View.GONE);
                    } else {
                        lvListView.setFootText(getString(R.string.no_more_data));
                        T.ss(getString(R.string.no_more_data));
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // If nothing is loaded or the list is hidden, the reload icon is shown instead of the
        // list; otherwise the list's loading indicators stop and a toast reports the failure.
        if (adtSearchSeedFuzzy == null || lvListView.getVisibility() != View.VISIBLE) {
            setLoadVisibility(View.VISIBLE, View.GONE);
            lvListView.setVisibility(View.GONE);
        } else {
            lvListView.stopLoadMore();
            lvListView.stopRefresh();
            T.ss(getString(R.string.net_requst_failed));
        }
    }

    private void setLoadVisibility(int netGone, int loadingGone) {
        // netGone sets the reload icon and loadingGone the progress bar; the list is hidden while
        // loading and shown when loading is GONE, e.g. (GONE, VISIBLE) when a search starts and
        // (GONE, GONE) when its response arrives.
        tvTips.setVisibility(View.GONE);
        ivReload.setVisibility(netGone);
        pbProgressBar.setVisibility(loadingGone);
        if (loadingGone == View.VISIBLE) {
            lvListView.setVisibility(View.GONE);
        } else if (loadingGone == View.GONE) {// 网络连接正常才显示
            lvListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next page of the last keyword without clearing the list.
        doHttp(oldKeyword, true);
    }

}
