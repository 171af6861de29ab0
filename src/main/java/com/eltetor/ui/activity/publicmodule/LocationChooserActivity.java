/*
 * Shows a list for the user to pick from and hands the choice back as an IDNameBean. The "bundle"
 * extra supplies a type, a title and an optional starting bean. Types 15001 to 15003 each start a
 * fresh copy of this activity for the next level and close, carrying the joined name and the last
 * chosen id, until 15004 returns. Type 15005 allows several picks, confirmed from the title bar,
 * and 15007 shows a fixed local list. Server replies arrive through ChoserHandler in
 * onResultHandler, keyed by the type as request id.
 */
package com.eltetor.ui.activity.publicmodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChoserHandler;
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.ChooserAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChooserActivity extends LActivity implements MHandler.OnErroListener {
    /**
     * Action of the result intent, which setResultBack both sets as the activity result and
     * broadcasts.
     */
    public static final String BRRAODCASE_CHOOSER_ITEM = "BRRAODCASE_CHOOSER_ITEM";
    public static final int REQUEST_CHOOSER_ITEM = 0x60;

    private ChoserHandler mChoserHandler;
    private Bundle extraParams;
    private ListView mListView;
    private ImageView ivReload;
    private ChooserAdapter mListAdapter;
    /**
     * The choice built so far: levels 15002 to 15004 replace its id and append " name", and 15001
     * and 15007 replace it outright.
     */
    private IDNameBean resultData;
    private int type;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_choser);
        // Without the bundle there is no type or title, so the screen closes at once.
        extraParams = getIntent().getBundleExtra("bundle");
        if (extraParams == null) {
            finish();
        } else {
            initData();
            initView();
            String sTitle = extraParams.getString("title");
            if (sTitle == null)
                sTitle = "请选择";
            TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
            titleBar.setTitle(sTitle);
            titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
            // Only the multi-select type gets a confirm button; the other types return from a row
            // tap or a dialog choice.
            if (type == 15005) {
                // 多选模式：确定时汇总所有选中项
                titleBar.initRightBtn("确定", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListAdapter != null) {
                            // Starting from empty strings, each selected row appends " name" and
                            // ",id"; for rows with ids 7 and 9 and names A and B this gives id
                            // ",7,9" and name " A B".
                            resultData = new IDNameBean("", "", "");
                            List<Integer> mutiState = mListAdapter.getMutiState();
                            for (int i = 0; i < mutiState.size(); i++) {
                                // The adapter keeps one state entry per row, and any nonzero value
                                // counts as selected.
                                if (mutiState.get(i) != 0) {
                                    IDNameBean chosedItem = (IDNameBean) mListAdapter.getItem(i);
                                    resultData.setName(resultData.getName() + " " + chosedItem.getName());
                                    resultData.setId(resultData.getId() + "," + chosedItem.getId());
                                }
                            }
                            // Even a selected item with an empty name adds a space, so an empty
                            // name here means nothing was selected.
                            if (resultData.getName().equals("")) {
                                T.ss("请至少选择一个");
                            } else {
                                // Drops the leading comma, turning ",7,9" into "7,9"; the name
                                // keeps its leading space.
                                resultData.setId(resultData.getId().substring(1));
                                setResultBack();
                            }
                        }
                    }
                });
            }
            // Runs after initView because the 15007 branch sets its adapter on mListView directly.
            doHttp(type);
        }
    }

    private void initData() {
        mChoserHandler = new ChoserHandler(this);
        mChoserHandler.setOnErroListener(this);
        resultData = (IDNameBean) extraParams.getSerializable("IDNameBean");
        if (resultData == null) {
            // Without a passed bean, id "1" becomes the parent id of the first location query.
            resultData = new IDNameBean("1", "", "");
        }
        // A missing type reads as 0. finish() only schedules closing, so onLCreate still goes on,
        // and doHttp(0) also reaches finish() through its default branch.
        type = extraParams.getInt("type", 0);
        if (type == 0) {
            finish();
        }
    }

    private void initView() {
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the retry; work4Error shows it again if the request fails.
                ivReload.setVisibility(View.GONE);
                doHttp(type);
            }
        });
        mListView = (ListView) findViewById(R.id.lvListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 15001:
                        resultData = (IDNameBean) mListAdapter.getItem(position);
                        // Later levels start with startActivity, not for a result, so their choice
                        // reaches the first screen only through the broadcast in setResultBack.
                        startActivity(getSelfIntent(15002, resultData, "请选择城市"));
                        // Closing each level keeps a single chooser on the back stack.
                        finish();
                        break;
                    case 15002:
                        IDNameBean idNameBean = (IDNameBean) mListAdapter.getItem(position);
                        resultData.setId(idNameBean.getId());
                        // Example: province "P" then city "C" with id 20 gives id 20 and name "P
                        // C".
                        resultData.setName(resultData.getName() + " " + idNameBean.getName());
                        startActivity(getSelfIntent(15003, resultData, "请选择区域"));
                        finish();
                        break;
                    case 15003:
                        IDNameBean idNameBean2 = (IDNameBean) mListAdapter.getItem(position);
                        resultData.setId(idNameBean2.getId());
                        resultData.setName(resultData.getName() + " " + idNameBean2.getName());
                        startActivity(getSelfIntent(15004, resultData, "请选择乡镇街道"));
                        finish();
                        break;
                    case 15004:
                        IDNameBean idNameBean3 = (IDNameBean) mListAdapter.getItem(position);
                        resultData.setId(idNameBean3.getId());
                        resultData.setName(resultData.getName() + " " + idNameBean3.getName());
                        setResultBack();
                        break;
                    case 15005:
                        // Only toggles this row's state; the confirm button collects the result.
                        mListAdapter.setStateChange(position);
                        break;
                    case 15007:
                        resultData = (IDNameBean) mListAdapter.getItem(position);
                        setResultBack();
                        break;
                }
            }
        });
    }

    /**
     * Sets the result for a caller that used startActivityForResult and broadcasts the same intent
     * for screens reached through the chained startActivity calls, then closes.
     */
    private void setResultBack() {
        Intent resultIntent = new Intent();
        resultIntent.setAction(BRRAODCASE_CHOOSER_ITEM);
        resultIntent.putExtra("result", resultData);
        setResult(RESULT_OK, resultIntent);
        sendBroadcast(resultIntent);
        finish();
    }

    /**
     * Builds the same "bundle" layout that onLCreate and initData read, so the next level is
     * configured like the first.
     */
    private Intent getSelfIntent(int type, IDNameBean idNameBean, String title) {
        Intent intent = new Intent(this, LocationChooserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("IDNameBean", idNameBean);
        bundle.putString("title", title);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    private void doHttp(int type) {
        // 15007 needs no network, so no progress dialog is shown.
        if (type != 15007)
            showProgressDialog("加载中...");
        String jsonStr;
        switch (type) {
            case 15001:
            case 15002:
            case 15003:
            case 15004:
                // Each location level asks for the children of the id in resultData.
                jsonStr = JsonUtils.toJson(new NewsDetailRequest(resultData.getId()));
                // The type doubles as the request id, so onResultHandler knows which level
                // answered.
                mChoserHandler.request(new LReqEntity(Common.URL_QUERY_LOCATION, null, jsonStr), type);
                break;
            case 15005:
                jsonStr = JsonUtils.toJson(new CommonRequest());
                mChoserHandler.request(new LReqEntity(Common.URL_QUERY_EXPTER_FILEDS, null, jsonStr), 15005);
                break;
            case 15007:
                List<IDNameBean> list = new ArrayList<>();
                // Ids do not follow list order; "1" comes last.
                list.add(new IDNameBean("2", "服务网点"));
                list.add(new IDNameBean("3", "零售商"));
                list.add(new IDNameBean("4", "农资厂家"));
                list.add(new IDNameBean("5", "收购单位"));
                list.add(new IDNameBean("1", "农业专家"));
                mListAdapter = new ChooserAdapter(this, list, type, null);
                mListView.setAdapter(mListAdapter);
                break;
            default:
                // Unknown types have nothing to load and close the screen.
                finish();
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The dialog is closed for every reply, including 15007, which never opened one.
        dismissProgressDialog();
        switch (requestId) {
            case 15001:
            case 15002:
            case 15004:
            case 15005:
                // Only a non-null body with arg1 0 is used. A failed or empty reply leaves the
                // list as it was, with no message.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    @SuppressWarnings("unchecked")
                    CommonListResp<IDNameBean> resp = (CommonListResp<IDNameBean>) msg.getObj();
                    if (resp.data != null && resp.data.size() > 0) {
                        // Adapter mode 3 is used for the multi-select request and mode 1 for the
                        // location levels.
                        int type = 1;
                        if (requestId == 15005) {
                            type = 3;
                        }
                        mListAdapter = new ChooserAdapter(this, resp.data, type, null);
                        mListView.setAdapter(mListAdapter);
                    }
                }
                break;
            case 15003:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    @SuppressWarnings("unchecked")
                    CommonListResp<IDNameBean> resp = (CommonListResp<IDNameBean>) msg.getObj();
                    if (resp.data != null && resp.data.size() > 0) {
                        int adpterType = 2;
                        // The district level uses adapter mode 2 with a listener that receives a
                        // row index, appends that row and returns, just as a 15004 tap does.
                        mListAdapter = new ChooserAdapter(this, resp.data, adpterType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IDNameBean idNameBean = (IDNameBean) mListAdapter.getItem(which);
                                resultData.setId(idNameBean.getId());
                                resultData.setName(resultData.getName() + " " + idNameBean.getName());
                                setResultBack();
                            }
                        });
                        mListView.setAdapter(mListAdapter);
                    }
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // A failed request shows the reload icon, whose tap repeats doHttp with the same type.
        dismissProgressDialog();
        ivReload.setVisibility(View.VISIBLE);
    }
}
