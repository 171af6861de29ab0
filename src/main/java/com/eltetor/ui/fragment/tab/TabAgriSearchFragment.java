/*
 * Builds the agricultural qualification search tab. It sets up a title bar, a search box, a QR
 * scan button and four category buttons, and each of these opens its own activity through one
 * shared click listener. Hot search keywords are loaded from the server when the view is created
 * and again on pull-to-refresh. Up to ten of them are shown as clickable text rows that open the
 * search screen with that keyword filled in. The view fields assigned in onCreateView are later
 * used by the network callbacks and by setUserVisibleHint.
 */
package com.eltetor.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureSearchHotWords;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.SearchAgricultureHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.searchAriculturalInfo.ActQrScan;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchAgriculturalInfo;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchEnterpriseAccurate;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchFertilizerAccurate;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchPesticidesAccurate;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchSeedAccurate;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.VpSwipeRefreshLayout;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 农业Tab-资质查询
 */
public class TabAgriSearchFragment extends LFragment {

    /*相关控件*/
    private VpSwipeRefreshLayout srlSwipeRefreshLayout;
    /**
     * Stays null until onCreateView runs, so setUserVisibleHint checks it before starting the
     * animation.
     */
    private RelativeLayout rlSearch;
    /**
     * Holds the hot keyword rows; updateHotWords clears and refills it on every successful
     * response.
     */
    private LinearLayout llHotWordsContent;

    /**
     * 公共监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; there is no default case, so any other id does
            // nothing.
            switch (view.getId()) {
                case R.id.rlSearch:
                    //搜索
                    startActivity(new Intent(getActivity(), ActSearchAgriculturalInfo.class));
                    // Passing 0, 0 turns off the enter and exit transition for this launch only;
                    // the other buttons keep the default transition.
                    getActivity().overridePendingTransition(0, 0);
                    break;
                case R.id.ibScanQr:
                    //扫码
                    startActivity(new Intent(getActivity(), ActQrScan.class));
                    break;
                case R.id.btSeed:
                    //种子
                    startActivity(new Intent(getActivity(), ActSearchSeedAccurate.class));
                    break;
                case R.id.btPesticides:
                    //农药
                    startActivity(new Intent(getActivity(), ActSearchPesticidesAccurate.class));
                    break;
                case R.id.btFertilizer:
                    //化肥
                    startActivity(new Intent(getActivity(), ActSearchFertilizerAccurate.class));
                    break;
                case R.id.btEnterprise:
                    //企业
                    startActivity(new Intent(getActivity(), ActSearchEnterpriseAccurate.class));
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by the inflater.
        View view = inflater.inflate(R.layout.frag_tab_agri_search, container, false);

        TitleBar titleBar = new TitleBar(getActivity(), view.findViewById(R.id.title_bar));
        titleBar.setLeftViewVisibility(View.GONE);
        titleBar.setCenterTitleVisibility(View.VISIBLE);
        titleBar.setCenterTitle("资质查询");

        srlSwipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.srlSwipeRefreshLayout);
        srlSwipeRefreshLayout.setColorSchemeResources(R.color.title_bar_color);
        // Pull-to-refresh sends the same hot keyword request again; both the error listener and
        // the result callback stop the spinner.
        srlSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requsetHotWords();
            }
        });

        rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        ImageButton ibScanQr = (ImageButton) view.findViewById(R.id.ibScanQr);
        llHotWordsContent = (LinearLayout) view.findViewById(R.id.llHotWordsContent);

        Button btSeed = (Button) view.findViewById(R.id.btSeed);
        Button btPesticides = (Button) view.findViewById(R.id.btPesticides);
        Button btFertilizer = (Button) view.findViewById(R.id.btFertilizer);
        Button btEnterprise = (Button) view.findViewById(R.id.btEnterprise);

        rlSearch.setOnClickListener(mOnClickListener);
        ibScanQr.setOnClickListener(mOnClickListener);
        btSeed.setOnClickListener(mOnClickListener);
        btPesticides.setOnClickListener(mOnClickListener);
        btFertilizer.setOnClickListener(mOnClickListener);
        btEnterprise.setOnClickListener(mOnClickListener);

        // The first load and the first entrance animation happen here, once per view creation.
        requsetHotWords();
        startFocusAnimator();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager this hint can arrive before onCreateView has run, while rlSearch is still
        // null, so the animation is replayed only once the view exists.
        if (isVisibleToUser && rlSearch != null){
            startFocusAnimator();
        }
    }

    /**
     * Left empty: the data is loaded directly in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Left empty: reloading is done through the refresh listener instead.
     */
    @Override
    public void reloadData() {

    }

    /**
     * 开始焦点动画
     */
    private void startFocusAnimator(){
        // Scales from zero to full size in both axes, with the pivot at the view's centre (0.5
        // relative to itself), so the search box grows outward from its middle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f,
                0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        // After the 500 ms run the view returns to its normal layout state, which is the same as
        // the animation's end frame.
        scaleAnimation.setFillAfter(false);
        rlSearch.startAnimation(scaleAnimation);
    }


    /**
     * 更新热词
     */
    private void requsetHotWords() {
        /* 加载农业资质热词数据 */
        final SearchAgricultureHandler requestHandler = new SearchAgricultureHandler(this);
        // On error only the spinner is stopped, so any keywords already on screen stay visible.
        requestHandler.setOnErroListener(new MHandler.OnErroListener() {
            @Override
            public void work4Error(int i) {
                srlSwipeRefreshLayout.setRefreshing(false);
            }
        });

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "0");
        // The parameter map is wrapped in CommonReqParams and serialized to JSON, which is sent as
        // the request body; 1003 is the request id passed with it.
        CommonReqParams reqParams = new CommonReqParams(params);
        String jsonString = JsonUtils.toJson(reqParams);
        requestHandler.request(new LReqEntity(Common.URL_AGRICULTURE_HOT_KEYWORDS,
                null, jsonString), 1003);

        requestHandler.setILHandlerCallback(new ILHandlerCallback() {
            @Override
            public void onResultHandler(LMessage message, int reqId) {
                // The spinner is stopped first, whatever the message holds, so a response that is
                // empty or unrecognised still ends the refresh.
                srlSwipeRefreshLayout.setRefreshing(false);
                if (message != null && message.getObj() != null) {
                    // Only arg1 equal to 0 is handled; any other value leaves the current list
                    // unchanged.
                    switch (message.getArg1()) {
                        case 0:
                            CommonListResp<ArgicultureSearchHotWords> resp = (CommonListResp<ArgicultureSearchHotWords>) message.getObj();
                            // A null or empty data list does not clear the old keywords, because
                            // updateHotWords is not called.
                            if (resp.data != null && resp.data.size() > 0) {
                                List<String> hotWordList = new ArrayList<String>();
                                for (ArgicultureSearchHotWords bean : resp.data) {
                                    // Only the query name of each bean is kept; every other field
                                    // is dropped here.
                                    hotWordList.add(bean.getQueryName());
                                }
                                updateHotWords(hotWordList);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 更新热词列表视图
     *
     * @param hotWordsList 热词列表
     */
    private void updateHotWords(List<String> hotWordsList) {
        // The container is cleared before the list is checked, so a null or empty list would leave
        // it blank.
        llHotWordsContent.removeAllViews();
        if (hotWordsList != null && hotWordsList.size() > 0) {
            // 15 dp is converted to pixels and used as left padding only.
            int textViewPaddingLeft = CommonUtil.dip2px(15);
            // Caps the rows at ten. For example, 15 keywords give 10 rows and 4 keywords give 4
            // rows.
            int size = hotWordsList.size() > 10 ? 10 : hotWordsList.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(getActivity());
                textView.setPadding(textViewPaddingLeft, 0, 0, 0);
                textView.setText(hotWordsList.get(i));
                // With no unit given, setTextSize treats 14 as scaled pixels (sp).
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.light_title_bar_color));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyword is read back from the clicked view's text instead of being
                        // captured from the list, so the listener does not depend on the loop
                        // index.
                        String searchKeyword = ((TextView)view).getText().toString();
                        // The receiving activity has to read this same extra key to pick up the
                        // keyword.
                        startActivity(new Intent(getActivity(), ActSearchAgriculturalInfo.class)
                                .putExtra("INTENT_SEARCH_KEY_WORD", searchKeyword));
                    }
                });
                llHotWordsContent.addView(textView);
            }
            //添加显示动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            llHotWordsContent.startAnimation(alphaAnimation);
        }
    }

}
