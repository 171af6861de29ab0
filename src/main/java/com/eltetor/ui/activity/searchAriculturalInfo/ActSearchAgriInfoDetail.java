/*
 * Fetches and lists the details of one agricultural-input record, chosen by the intent's "id" and
 * "type" extras. onLCreate sets the layout, builds the request handler and views, and calls
 * doHttp, which posts id and type as JSON under request id 1001. onResultHandler picks an
 * init*Adapter method by type. That method builds two index-aligned lists, values and their
 * labels, for SearchAgriInfoDetailAdapter. The reload image and progress bar are toggled around
 * the request, and types 1 to 3 also get a share button in the title bar.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.SearchAgricultureHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchAgriInfoDetailAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSearchAgriInfoDetail extends LActivity implements MHandler.OnErroListener {

	private SearchAgricultureHandler requestHandler;
	private XListView lvListView;
	private ProgressBar pbProgressBar;
	private ImageView ivReload;
	private TitleBar titleBar;
	private String id = "";
	/**
	 * Selects both the server query and which field layout is built. A value with no case in
	 * onResultHandler, such as the default 0 or 5, leaves the list empty.
	 */
	private int type = 0;
	/**
	 * Set only for types 1 to 3, just before initShare. It is read when the share button is
	 * clicked.
	 */
	private String sShareTitle = "";
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_with_net_xlistview);
		initData();
		initView();
		doHttp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Registers this activity as the handler's error listener, so a failed request reaches
	 * work4Error.
	 */
	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getIntExtra("type", 0);//1:种子 2:农药 3:化肥
		
		requestHandler = new SearchAgricultureHandler(this);
		requestHandler.setOnErroListener(this);
	}

	private void initView() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("信息详情");
		

		lvListView = (XListView) findViewById(R.id.mListView);
		pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doHttp();
			}
		});
	}
	
	/**
	 * Called from onResultHandler after sShareTitle is assigned, so the click uses the title of
	 * the record now shown.
	 */
	private void initShare () {
    	titleBar.initRightBtn(null, R.drawable.ic_share_white, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil.getInstance(ActSearchAgriInfoDetail.this).showShare(100, id, sShareTitle, null);
			}
		});
    }

	/**
	 * On request failure it shows the reload image and hides the progress bar, so a tap on the
	 * image calls doHttp again.
	 */
	@Override
	public void work4Error(int requestId) {
		setLoadVisibility(View.VISIBLE, View.GONE);
	}

	/**
	 * Hides the reload image and shows progress, then wraps id and type in CommonReqParams and
	 * serializes them to JSON. The id 1001 is what onResultHandler matches to handle the reply.
	 */
	private void doHttp() {
		setLoadVisibility(View.GONE, View.VISIBLE);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("type", type);

		CommonReqParams reqParams = new CommonReqParams(params);
		String paramsJson = JsonUtils.toJson(reqParams);

		requestHandler.request(new LReqEntity(Common.URL_AGRICULTURE_DETAIL, null, paramsJson), 1001);
	}
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		switch (requestId) {
		case 1001:
			// Both indicators are hidden whatever the outcome; the reload image appears only
			// through work4Error.
			setLoadVisibility(View.GONE, View.GONE);
			// Treats a missing message, a missing payload or a non-zero arg1 as failure. It shows
			// the message text if there is one and leaves the list unchanged.
			if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				// Unchecked cast; it relies on the handler producing a CommonBeanResp of this
				// entity type for request 1001.
				CommonBeanResp<ArgicultureInfoEntity> mCommonBeanResp = (CommonBeanResp<ArgicultureInfoEntity>) msg.getObj();
				
				ArgicultureInfoEntity entity = mCommonBeanResp.data;
				// Cases 4, 6 and 7 list data without adding a share button, and any other type
				// builds nothing.
				switch(type) {
				case 1:
					sShareTitle = "农稼汇农资信息查询-种子-" + (entity.getRegistry()==null?"":entity.getRegistry());
					initShare();
					initSeedAdapter(entity);
					break;
				case 2:
					sShareTitle = "农稼汇农资信息查询-农药-" + (entity.getRegistry()==null?"":entity.getRegistry());
					initShare();
					initPesticidesAdapter(entity);
					break;
				case 3:
					sShareTitle = "农稼汇农资信息查询-化肥-" + (entity.getRegistry()==null?"":entity.getRegistry());
					initShare();
					initFertilizerAdapter(entity);
					break;
				case 4:
					initOthterAdapter(entity);
					break;
				case 6:
					initBussinessAdapter(entity);
					break;
				case 7:
					initProducteAdapter(entity);
					break;
				}
			}
			break;
		}
	}

	/**
	 * The first argument applies to the reload image and the second to the progress bar; both take
	 * View visibility constants.
	 */
	private void setLoadVisibility(int reload, int pb) {
		ivReload.setVisibility(reload);
		pbProgressBar.setVisibility(pb);
	}

	/**
	 * Each value added to items is followed by its label in itemsDescribetion, so index i of one
	 * list matches index i of the other; adds must stay paired. Null getter results are added as
	 * they are. Seeds give twelve rows.
	 */
	private void initSeedAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getRegistry());
		itemsDescribetion.add("审定编号");
		items.add(entity.getProduct_name());
		itemsDescribetion.add("品种名称");
		items.add(entity.getRegister_year());
		itemsDescribetion.add("审定年份");
		items.add(entity.getAuditing_body());
		itemsDescribetion.add("审定单位");
		items.add(entity.getName());
		itemsDescribetion.add("作物种类");
		items.add(entity.getCompany_name());
		itemsDescribetion.add("申请单位");
		items.add(entity.getSource());
		itemsDescribetion.add("品种来源");
		items.add(entity.getGmo());
		itemsDescribetion.add("是否转基因");
		items.add(entity.getFeatures());
		itemsDescribetion.add("特征特性");
		items.add(entity.getYield());
		itemsDescribetion.add("产量表现");
		items.add(entity.getSuitable_range());
		itemsDescribetion.add("适宜种植地区");
		items.add(entity.getExperiments());
		itemsDescribetion.add("试验信息");
		
		initAdater(items, itemsDescribetion);
	}
	
	private void initPesticidesAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getRegistry());
		itemsDescribetion.add("登记证号");
		items.add(entity.getName());
		itemsDescribetion.add("登记名称");
		items.add(entity.getProduct_name());
		itemsDescribetion.add("商品名称");
		items.add(entity.getCompany_name());
		itemsDescribetion.add("生产厂家");
		items.add(entity.getPesticide_type());
		itemsDescribetion.add("农药类别");
		items.add(entity.getToxicity());
		itemsDescribetion.add("毒性");
		items.add(entity.getFormulation());
		itemsDescribetion.add("剂型");
		items.add(entity.getTotal_content());
		itemsDescribetion.add("总含量");
		items.add(entity.getSdate());
		itemsDescribetion.add("有效期始");
		items.add(entity.getEdate());
		itemsDescribetion.add("有效期止");
		items.add(entity.getCountry());
		itemsDescribetion.add("国家");
		items.add(entity.getRemarks());
		itemsDescribetion.add("备注");
		// After the twelve fixed rows, one row is appended per ingredient and then one per dosage,
		// each with a repeated label. For example, two ingredients and three dosages give 12 + 2 +
		// 3 = 17 rows. An empty or null list adds nothing.
		if(entity.getIngredient() != null && entity.getIngredient().size() > 0){
			for(int i = 0; i < entity.getIngredient().size(); i++) {
				// Puts the ingredient name and its content in one row, on two lines split by a
				// newline.
				items.add("有效成份:  " + entity.getIngredient().get(i).getActive_ingredient() + "\n" + "有效成份含量:  " + entity.getIngredient().get(i).getIngredient_content());
				itemsDescribetion.add("有效成份信息");
			}
		}
		if(entity.getDosage() != null && entity.getDosage().size() > 0){
			for(int i = 0; i < entity.getDosage().size(); i++) {
				ArgicultureInfoEntity.Dosage dosage = entity.getDosage().get(i);
				// Joins crop, target, usage amount and method into one four-line row for each
				// dosage entry.
				items.add("适用对象:  " + dosage.getCrop() + "\n防治对象:  " + dosage.getInsect_control() + "\n有效成份用药量信息:  " + dosage.getUsage_amount() + "\n使用方法:  " + dosage.getMethod());
				itemsDescribetion.add("有效成份用药量信息");
			}
		}
		
		initAdater(items, itemsDescribetion);
	}
	
	/**
	 * Fertilizer records give seven fixed rows.
	 */
	private void initFertilizerAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getRegistry());
		itemsDescribetion.add("登记证号");
		items.add(entity.getName());
		itemsDescribetion.add("产品通用名称");
		items.add(entity.getProduct_name());
		itemsDescribetion.add("产品商用名称");
		items.add(entity.getCompany_name());
		itemsDescribetion.add("企业名称");
		items.add(entity.getSuitable_range());
		itemsDescribetion.add("适宜作物");
		items.add(entity.getTechnical_target());
		itemsDescribetion.add("登记技术指标");
		items.add(entity.getProduct_form());
		itemsDescribetion.add("产品形态");
		
		initAdater(items, itemsDescribetion);
	}
	
	private void initBussinessAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getXkzbh());
		itemsDescribetion.add("许可证编号");
		items.add(entity.getSqdw());
		itemsDescribetion.add("企业名称");
		// String concatenation appends the unit suffix to the capital value; a null value becomes
		// the text "null" followed by the suffix.
		items.add(entity.getZczb()+"万");
		itemsDescribetion.add("注册资金");
		items.add(entity.getZsyxq());
		itemsDescribetion.add("证书有效期");
		
		initAdater(items, itemsDescribetion);
	}
	
	private void initProducteAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getScxkz());
		itemsDescribetion.add("许可证编号");
		items.add(entity.getScgs());
		itemsDescribetion.add("公司名称");
		// Same concatenation as the business layout, applied to this record's capital field.
		items.add(entity.getZczz()+"万");
		itemsDescribetion.add("注册资金");
		items.add(entity.getSczw());
		itemsDescribetion.add("作物种类");
		items.add(entity.getYxrq());
		itemsDescribetion.add("证书有效期");
		
		initAdater(items, itemsDescribetion);
	}
	
	/**
	 * Used for type 4; it lists only the registration number.
	 */
	private void initOthterAdapter(ArgicultureInfoEntity entity) {
		List<String> items = new ArrayList<String>();
		List<String> itemsDescribetion = new ArrayList<String>();
		
		items.add(entity.getRegistry());
		itemsDescribetion.add("登记证号");

		initAdater(items, itemsDescribetion);
	}
	
	/**
	 * Builds a new adapter for each successful response, so a later reload replaces the whole list
	 * rather than adding to it.
	 */
	private void initAdater(List<String> items, List<String> itemsDescribtion) {
		SearchAgriInfoDetailAdapter adtSearch = new SearchAgriInfoDetailAdapter(this, items, itemsDescribtion);
		lvListView.setAdapter(adtSearch);
	}
}
