/*
 * Shows one model's details as a list whose header holds an image banner. onCreateView reads the
 * model id, creates the handler, builds the list with its header and sends request 1008. A result
 * turns into a ServiceSeedDetailAdapter and a single-image banner of the logo; an error shows the
 * reload view only when no adapter exists, and its reload button sends the request again.
 */
package com.eltetor.ui.fragment.servicecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.thridcustom.youthbanner.BannerPicassoImageLoader;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.service.adapter.ServiceSeedDetailAdapter;
import com.service.bean.ServiceCenterSeedBean;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：  [新型服务 - 演示千万经营]详情界面
 */
public class FragDemonstrationProductDetail extends LFragment implements MHandler.OnErroListener {

    /**
     * Argument key shared by newInstance and onCreateView for the model id.
     */
    private static final String INTENT_KEY_MODEL_ID = "modelId";

    private DataLoadStateView dsDataLoadStateView;
    private ServiceHandler serviceHandler;
    private XListView lvListView;
    private Banner ivBanner;

    private String modelId;
    private ServiceSeedDetailAdapter adapter;

    /**
     * 点击事件监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    public static FragDemonstrationProductDetail newInstance(String modelId) {
        FragDemonstrationProductDetail demonstrationDetail = new FragDemonstrationProductDetail();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_MODEL_ID, modelId);
        demonstrationDetail.setArguments(bundle);
        return demonstrationDetail;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview,
                container, false);
        // A missing id becomes an empty string and is still sent as "id".
        modelId = getArguments().getString(INTENT_KEY_MODEL_ID, "");
        initData();
        initView(view);
        requestData();
        return view;
    }

    private void initData() {
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);
    }

    private void initView(View view) {
        dsDataLoadStateView = (DataLoadStateView) view.findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);

        lvListView = (XListView) view.findViewById(R.id.lvListView);
        lvListView.setDivider(null);
        lvListView.setDividerHeight(0);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that the list can take it as its header view.
        View vListHeader = vi.inflate(R.layout.list_h_product_deomontration_detail, null);

        ivBanner = ((Banner) vListHeader.findViewById(R.id.ivBanner));
        //设置banner大小
        int width = getResources().getDisplayMetrics().widthPixels;
        // The banner keeps a 0.46 height-to-width ratio: a 1080-pixel-wide screen gives 1080 ×
        // 0.46 = 496.8, which the cast truncates to 496.
        int height = (int) (width * 0.46);
        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(width, height);
        ivBanner.setLayoutParams(bannerLayoutParams);

        ivBanner.setOnBannerClickListener(null);
        //设置Banner样式
        ivBanner.setBannerStyle(1);

        //设置指示器位置
        ivBanner.setIndicatorGravity(7);
        //设置图片加载器
        ivBanner.setImageLoader(new BannerPicassoImageLoader());

        // The header goes in before any adapter; the null adapter is then wrapped with the header,
        // so the banner area is in place before the data arrives.
        lvListView.addHeaderView(vListHeader);

        lvListView.setAdapter(null);

    }

    private void requestData() {
        Map<String, Object> param = new HashMap<>();
        param.put("id", modelId);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_ENTER_NEW_EXAMPLE_DETAIL, null, jsonStr), 1008);
    }

    @Override
    public void reloadData() {

    }

    private void fillData(ServiceCenterSeedBean bean) {
        // A null bean leaves the banner and list unchanged.
        if (bean != null) {

            String logo = bean.getLogo();
            List<String> imgList = new ArrayList<String>();
            // The banner gets a list holding only the logo, so it shows one image.
            imgList.add(logo);
            ivBanner.update(imgList);
            ivBanner.start();

            // Each result builds a new adapter, replacing the previous one and its data.
            adapter = new ServiceSeedDetailAdapter(getActivity(), bean);
            lvListView.setAdapter(adapter);
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The state view is hidden for every response, even one without data.
        dsDataLoadStateView.onGone();

        switch (requestId) {
            case 1008:
                // Any non-null result object is cast to the bean and shown, whatever arg1 holds.
                if (msg != null && msg.getObj() != null) {
                    ServiceCenterSeedBean resp = (ServiceCenterSeedBean) msg.getObj();
                    if (resp != null) {
                        fillData(resp);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void work4Error(int requestId) {
        dsDataLoadStateView.onGone();
        // The reload prompt stays hidden once an adapter exists, so loaded details remain visible
        // after a failed retry.
        if (adapter == null)
            dsDataLoadStateView.onReLoad();
    }
}
