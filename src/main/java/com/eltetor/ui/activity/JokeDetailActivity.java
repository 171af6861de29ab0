/*
 * Detail screen for one joke passed in the intent as "news". Its text and praise and trample
 * counts sit in a list header, with hot and new comments below, all loaded through CommentHandler.
 * initData requests hot comments (6000), and that result, whether it succeeds or fails, triggers
 * the first page of new comments (6001). Further pages come from pull-to-refresh and load-more,
 * paged by the seqence cursor taken from the last comment of each page. Sending a comment (6002)
 * resets the cursor and reloads the new comments. Votes update the header, NewsCacheManager and
 * action, and onBackPressed returns position, action and commentCnt to the caller.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.adapter.DetailCommentAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;
import com.eltetor.utils.SocialShare;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.LinkedList;
import java.util.List;

public class JokeDetailActivity extends LActivity implements XListView.IXListViewListener, View.OnClickListener {
    private DetailCommentAdapter adapter;
    private LinearLayout bad_llyt;
    private CommentHandler commentHandler;
    private EditText commentIinfo;
    private LinearLayout commentLayout;
    private Button commentSend;
    /**
     * Counts comments sent successfully from this screen; it is returned to the caller and never
     * decremented.
     */
    private int commentCnt;
    private FinalBitmap finalBitmap;
    private LinearLayout good_llyt;
    private LinearLayout header_llyt;
    private TextView item_content;
    private TextView itemBad;
    private TextView itemGood;
    private LinearLayout llyt;
    /**
     * What the adapter shows: hotCList followed by newCList. Pages after the first are appended in
     * the adapter only, not to this list or newCList.
     */
    List<CommentBean> commentList;
    List<CommentBean> hotCList;
    List<CommentBean> newCList;
    private View mListHeaderView;
    private XListView mListView;
    private NewsEntity news;
    private NewsCacheManager newsCacheManager;
    private int position;
    /**
     * Paging cursor for new comments. "0" asks for the first page and makes parseCommentList
     * rebuild the list instead of appending.
     */
    private String seqence;
    private LSharePreference sp;
    private TitleBar titleBar;
    private View topline;
    /**
     * 0 means no vote, 1 a praise and 2 a trample made here; it is sent back in onBackPressed.
     */
    private int action;
    final UMSocialService mController;

    /**
     * The lists exist before onLCreate, so initData can hand the empty commentList to setData
     * before any response arrives.
     */
    public JokeDetailActivity() {
        this.hotCList = new LinkedList<>();
        this.newCList = new LinkedList<>();
        this.commentList = new LinkedList<>();
        this.seqence = "0";
        this.action = 0;
        this.commentCnt = 0;
        this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.joke_funny_detail_list);
        // initView must run before initData, because initData fills the header views that
        // initHeadStyle inflates. newsCacheManager is assigned last; it is used only in click
        // handling and the 6002 result, which follows a send click.
        initView();
        initTitleBar();
        initData();
        configPlatforms();
        this.newsCacheManager = NewsCacheManager.getInstance();
    }

    private void configPlatforms() {
        // Sets the share service's SSO handler, then lets SocialShare add its platforms for this
        // activity.
        this.mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        SocialShare socialShare = new SocialShare();
        socialShare.addQQQZonePlatform(this);
        socialShare.addWXPlatform(this);
    }

    private void initView() {
        this.mListView = (XListView) findViewById(R.id.mListView);
        this.commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        this.commentIinfo = (EditText) findViewById(R.id.comment_info);
        this.commentSend = (Button) findViewById(R.id.comment_send);
        this.llyt = (LinearLayout) findViewById(R.id.joke_detail_llyt);
        this.topline = findViewById(R.id.comment_top_line);
        this.commentSend.setOnClickListener(this);
        initHeadStyle();
        addPullLoad2XListView(this.mListView);
    }

    private void initHeadStyle() {
        // Inflating with the list as parent but attachToRoot false gives the header the list's
        // layout params without attaching it. It is added as a header before initData sets the
        // adapter.
        this.mListHeaderView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.joke_detail_header, this.mListView, false);
        this.item_content = (TextView) this.mListHeaderView.findViewById(R.id.item_content);
        this.itemGood = (TextView) this.mListHeaderView.findViewById(R.id.item_good);
        this.itemBad = (TextView) this.mListHeaderView.findViewById(R.id.item_bad);
        this.header_llyt = (LinearLayout) this.mListHeaderView.findViewById(R.id.item_header_llyt);
        this.good_llyt = (LinearLayout) this.mListHeaderView.findViewById(R.id.item_good_llyt);
        this.bad_llyt = (LinearLayout) this.mListHeaderView.findViewById(R.id.item_bad_llyt);
        this.itemGood.setOnClickListener(this);
        this.itemBad.setOnClickListener(this);
        this.mListView.addHeaderView(this.mListHeaderView);
    }

    private void initTitleBar() {
        // The title bar is built on the first child of the content view, i.e. the root of the
        // layout set in onLCreate.
        this.titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        this.titleBar.setTitle("\u8be6\u60c5");
        this.titleBar.initLeftBtn(null, R.drawable.back_arrow_image, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.titleBar.initRightBtn(null, R.drawable.ic_beautiful_share, new View.OnClickListener() {
            public void onClick(View v) {
                // Share type 4 is sent with the item's id and content and no image argument.
                ShareUtil.getInstance(JokeDetailActivity.this).showShare(4, JokeDetailActivity.this.news.getId(), JokeDetailActivity.this.news.getContent(), null);
            }
        });
    }

    private void initData() {
        this.commentHandler = new CommentHandler(this);
        this.sp = LSharePreference.getInstance(this);
        this.finalBitmap = MApplication.get().getFinalBitmap();
        this.news = (NewsEntity) getIntent().getSerializableExtra("news");
        this.position = getIntent().getIntExtra("position", 0);
        if (this.news != null) {
            if (this.news.getContent() != null) {
                // Html.fromHtml removes the markup; the plain text is then trimmed before it is
                // shown.
                this.item_content.setText(Html.fromHtml(this.news.getContent()).toString().trim());
            }
            this.itemGood.setText(this.news.getPraiseCntStr());
            this.itemBad.setText(this.news.getTrampleCntStr());
            // isGood and isBad arrive with the entity, so a vote made earlier shows the pressed
            // icon straight away.
            if (this.news.isGood) {
                this.itemGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
            }
            if (this.news.isBad) {
                this.itemBad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
            }
        }
        // Called with the still-empty list so that the adapter exists and the header shows before
        // any comments load.
        setData(this.commentList);
        doHttp(6000);
    }

    // 0: praise, 1: trample, 6000: hot comments, 6001: new comments, 6002: send comment
    private void doHttp(int type) {
        switch (type) {
            case 0:
                // The count is raised only on screen: a praise count of 12 shows "13", while the
                // entity keeps 12. No case in onResultHandler handles request 6004, so its result
                // only stops the list indicators.
                this.itemGood.setText("" + (this.news.getPraiseCnt().intValue() + 1));
                this.commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, JsonUtils.toJson(new GoodBadReq(Integer.valueOf(3), Integer.valueOf(0), this.news.getId())).toString()), 6004);
                break;
            case 1:
                this.itemBad.setText("" + (this.news.getTrampleCnt().intValue() + 1));
                // The second GoodBadReq argument picks the vote kind, 0 for praise and 1 for
                // trample, with the same result id 6004.
                this.commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, JsonUtils.toJson(new GoodBadReq(Integer.valueOf(3), Integer.valueOf(1), this.news.getId())).toString()), 6004);
                break;
            case 6000:
                // Hot and new queries differ only in the third argument, "0" for hot and "1" for
                // new; both send the current cursor.
                this.commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, JsonUtils.toJson(new QueryCommentListReq(this.news.getId(), "9", "0", this.seqence)).toString()), 6000);
                break;
            case 6001:
                this.commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, JsonUtils.toJson(new QueryCommentListReq(this.news.getId(), "9", "1", this.seqence)).toString()), 6001);
                break;
            case 6002:
                this.commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, JsonUtils.toJson(new CommentReq(this.news.getId(), "9", this.commentIinfo.getText().toString().trim())).toString()), 6002);
                break;
            default:
        }
    }

    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Both loading indicators stop on every result, vote results included.
        this.mListView.stopLoadMore();
        this.mListView.stopRefresh();
        switch (requestId) {
            case 6000:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommentListResp resp = (CommentListResp) msg.getObj();
                    if (!(resp.data == null || resp.data.isEmpty())) {
                        parseCommentList(6000, resp.data);
                    }
                }
                // Runs whether or not the hot query succeeded, so new comments still load when hot
                // ones fail.
                doHttp(6001);
                break;
            case 6001:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommentListResp resp2 = (CommentListResp) msg.getObj();
                    if (resp2.data != null && !resp2.data.isEmpty()) {
                        parseCommentList(6001, resp2.data);
                        break;
                    }
                    // A successful but empty page puts the end-of-list text in the footer; a
                    // failed query changes nothing.
                    this.mListView.setFootText("\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u8bb0\u5f55\u4e86");
                    break;
                }
                break;
            case 6002:
                dismissProgressDialog();
                if (msg == null || msg.getArg1() != 0) {
                    if (msg != null) {
                        // On failure the server's message string is passed to T.ss, provided msg
                        // is not null.
                        T.ss(msg.getStr());
                    }
                    break;
                }
                T.ss("\u8bc4\u8bba\u6210\u529f");
                // Resetting the cursor makes the following 6001 result rebuild the list from its
                // first page instead of appending.
                this.seqence = "0";
                this.commentCnt++;
                doHttp(6001);
                this.newsCacheManager.updateCommentCnt(4, this.news.getId());
                break;
        }
    }

    private void parseCommentList(int type, List<CommentBean> list) {
        CommentBean bean;
        switch (type) {
            // Hot comments are appended to hotCList and never cleared. Refreshes request only
            // 6001, so they load once per screen and stay at the top.
            case 6000:
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    // The first bean of each section is flagged, and type "0" or "1" tags it as
                    // hot or new for the adapter.
                    if (i == 0) {
                        bean.setFirst(true);
                    }
                    bean.setType("0");
                    this.hotCList.add(bean);
                }
                this.commentList.addAll(this.hotCList);
                setData(this.commentList);
                break;
            case 6001:
                // The first page rebuilds commentList as hot plus new. Later pages go straight
                // into the adapter's list through addDataLast.
                if ("0".equals(this.seqence)) {
                    this.newCList.clear();
                    this.commentList.clear();
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        bean = list.get(i2);
                        if (i2 == 0) {
                            bean.setFirst(true);
                        } else {
                            bean.setFirst(false);
                        }
                        bean.setType("1");
                        this.newCList.add(bean);
                    }
                    this.commentList.addAll(this.hotCList);
                    this.commentList.addAll(this.newCList);
                    setData(this.commentList);
                } else {
                    for (int i3 = 0; i3 < list.size(); i3++) {
                        this.adapter.getAdapter().addDataLast(list.get(i3));
                    }
                    this.adapter.notifyDataSetChanged();
                }
                // The caller passes only non-empty lists, so the last element exists. For example,
                // a page ending in seqence 1520 makes the next load-more send "1520". A null
                // seqence leaves the cursor unchanged.
                Long seqenceL = list.get(list.size() - 1).getSeqence();
                if (seqenceL != null) {
                    this.seqence = seqenceL.toString();
                }
                break;
            default:
        }
    }

    private void setData(List<CommentBean> data) {
        // The first call creates the adapter, gives it the comment handler and type "joke", and
        // attaches it. Later calls swap the list and redraw.
        if (this.adapter == null) {
            this.adapter = new DetailCommentAdapter(this, data);
            this.adapter.initHandler(this.commentHandler);
            this.adapter.setType("joke");
            this.mListView.setAdapter(this.adapter);
            return;
        }
        this.adapter.getAdapter().setList(data);
        this.adapter.notifyDataSetChanged();
    }

    protected void addPullLoad2XListView(XListView listView) {
        // Enables both pull gestures; they reach onRefresh and onLoadMore through this activity as
        // listener.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", this.position);
        intent.putExtra("action", this.action);
        intent.putExtra("commentCnt", this.commentCnt);
        // -1 is Activity.RESULT_OK. The result has to be set before super.onBackPressed finishes
        // the activity.
        setResult(-1, intent);
        super.onBackPressed();
    }

    public void onRefresh() {
        this.seqence = "0";
        doHttp(6001);
    }

    public void onLoadMore() {
        // Reuses the cursor left by the last page, so the next page follows it.
        doHttp(6001);
    }

    protected void changeRbColor(boolean isNight) {
        // Only a night branch exists; called with false, this method changes nothing.
        if (isNight) {
            this.titleBar.setBackgroundResource(R.color.title_bar_color_night);
            this.llyt.setBackgroundResource(R.color.corlor_app_bg_night);
            this.mListView.setBackgroundResource(R.color.corlor_app_bg_night);
            this.item_content.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            this.item_content.setBackgroundResource(R.color.corlor_app_bg_night);
            this.commentIinfo.setBackgroundResource(R.color.edt_bg_night);
            this.commentIinfo.setHintTextColor(getResources().getColor(R.color.edt_textcolor_night));
            this.commentLayout.setBackgroundResource(R.color.comment_layout_bg_night);
            this.commentSend.setBackgroundResource(R.drawable.btn_send_night);
            this.mListHeaderView.setBackgroundResource(R.color.corlor_app_bg_night);
            this.itemGood.setBackgroundResource(R.color.edt_bg_night);
            this.itemGood.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            this.itemBad.setBackgroundResource(R.color.edt_bg_night);
            this.itemBad.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            this.header_llyt.setBackgroundResource(R.color.corlor_app_bg_night);
            this.bad_llyt.setBackgroundResource(R.color.edt_bg_night);
            this.good_llyt.setBackgroundResource(R.color.edt_bg_night);
            this.topline.setBackgroundResource(R.color.corlor_app_bg_night);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                // The request goes out first and the progress dialog then shows; the 6002 result
                // dismisses it whether it succeeds or fails.
                if (TextUtils.isEmpty(this.commentIinfo.getText())) {
                    T.ss("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9");
                    return;
                } else {
                    doHttp(6002);
                    showProgressDialog("\u53d1\u9001\u4e2d...");
                    return;
                }
            case R.id.item_good:
                // Only one vote of either kind is allowed per item. A second tap only calls T.ss
                // with a fixed message that depends on which vote was made.
                if (this.news.isGood || this.news.isBad) {
                    if (this.news.isGood) {
                        T.ss("\u60a8\u5df2\u7ecf\u8d5e\u8fc7");
                        return;
                    } else {
                        T.ss("\u60a8\u5df2\u7ecf\u8e29\u8fc7");
                        return;
                    }
                } else {
                    // The pressed icon and isGood are set without waiting for the server, which
                    // also blocks a second tap at once.
                    this.itemGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
                    doHttp(0);
                    this.news.isGood = true;
                    this.newsCacheManager.updatePraiseCnt(4, this.news.getId());
                    this.action = 1;
                    AnimationTools.scaleAnimation(this.itemGood);
                    return;
                }
            case R.id.item_bad:
                if (this.news.isGood || this.news.isBad) {
                    if (this.news.isGood) {
                        T.ss("\u60a8\u5df2\u7ecf\u8d5e\u8fc7");
                        return;
                    } else {
                        T.ss("\u60a8\u5df2\u7ecf\u8e29\u8fc7");
                        return;
                    }
                } else {
                    this.itemBad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
                    doHttp(1);
                    // Mirrors the praise branch for a trample, with action 2 instead of 1.
                    this.newsCacheManager.updateTrampeCnt(4, this.news.getId());
                    this.news.isBad = true;
                    this.action = 2;
                    AnimationTools.scaleAnimation(this.itemBad);
                    return;
                }
            default:
        }
    }
}
