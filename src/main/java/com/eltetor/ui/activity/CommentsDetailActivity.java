/*
 * Shows every comment on the news entity passed in the "news" extra and, when the "type" extra is
 * 1, a praise and trample panel as well. Loading is chained: initData sends request 6000 for hot
 * comments, and that reply, whether or not it succeeds, sends 6001 for latest comments. Both go
 * through commentHandler, and onResultHandler sorts the replies by request id. The seqence cursor
 * pages the latest comments: "0" rebuilds commentList as the hot comments plus the first latest
 * page, and any other value appends to the adapter. Posted comments go out as 6002 and votes as
 * 6004; on back, the comment count and vote totals are returned as the result.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.CommentBean;
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.adapter.DetailCommentAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 全部跟帖的页面(支持评论列表)
 */
public class CommentsDetailActivity extends LActivity implements XListView.IXListViewListener, View.OnClickListener {

    private LinearLayout llyt_root;
    private TextView mVoteTitle;
    private View mCommentTopLine;
    private TextView mVoteZanTv;
    private TextView mVoteCaiTv;
    private TextView mVoteInfoTv;

    private XListView mListView;
    private DetailCommentAdapter adapter;
    private LinearLayout commentLayout;
    private EditText commentIinfo;
    private TextView tips;
    private LinearLayout mVoteLlyt;
    private FinalBitmap finalBitmap;
    private Button commentSend;
    private TitleBar titleBar;
    private CommentHandler commentHandler;
    private LSharePreference sp;
    private NewsEntity news; // 当前的新闻实体
    /**
     * Hot comments, each tagged type "0" with only the first flagged; filled from the 6000 reply
     * and kept across refreshes so they can be put back in front of the latest comments.
     */
    List<CommentBean> hotCList = new LinkedList<CommentBean>();
    /**
     * Latest comments from the first page only, tagged type "1"; cleared and rebuilt whenever a
     * 6001 reply arrives while seqence is "0".
     */
    List<CommentBean> newCList = new LinkedList<CommentBean>();
    /**
     * Combined list handed to the adapter: hot comments first, then newCList. Its size is returned
     * as newsCount on back.
     */
    List<CommentBean> commentList = new LinkedList<CommentBean>();

    private View vote_line1;
    private ProgressBar mZanPb;
    private ProgressBar mCaiPb;
    /**
     * Local vote totals, seeded from the news entity only when the vote panel is shown. A vote
     * raises one of them by one, and both are returned to the caller in onBackPressed.
     */
    private int praiseCnt;
    private int trampleCnt;
    /**
     * Paging cursor for latest comments, sent with every 6000 and 6001 request. "0" asks for the
     * first page; otherwise it holds the seqence of the last latest comment received.
     */
    private String seqence = "0";
    /**
     * Read from the "type" extra; 1 shows the vote panel and any other value hides it.
     */
    private int type;


    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initData runs last because it
        // uses mVoteLlyt and the vote text views.
        setContentView(R.layout.comments_detail_list);
        initView();
        initTitleBar();
        initData();
    }


    private void initView() {
        vote_line1 = findViewById(R.id.vote_line1);
        mVoteTitle = (TextView) this.findViewById(R.id.tv_vote_title);
        mVoteLlyt = (LinearLayout) this.findViewById(R.id.llyt_vote);
        mZanPb = (ProgressBar) this.findViewById(R.id.pb_zan);
        mCaiPb = (ProgressBar) this.findViewById(R.id.pb_cai);
        mVoteZanTv = (TextView) this.findViewById(R.id.tv_vote_zan);
        mVoteCaiTv = (TextView) this.findViewById(R.id.tv_vote_cai);
        mVoteInfoTv = (TextView) this.findViewById(R.id.tv_vote_info);
        mCommentTopLine = this.findViewById(R.id.comment_top_line);

        llyt_root = (LinearLayout) findViewById(R.id.llyt_root);
        mListView = (XListView) findViewById(R.id.mListView);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentIinfo = (EditText) findViewById(R.id.comment_info);
        tips = (TextView) findViewById(R.id.tips);
        commentSend = (Button) findViewById(R.id.comment_send);
        commentSend.setOnClickListener(this);
        addPullLoad2XListView(mListView);
        mVoteZanTv.setOnClickListener(this);
        mVoteCaiTv.setOnClickListener(this);
    }

    private void initTitleBar() {
        // TitleBar wraps the first child of the content frame, which is the root of the layout
        // just set.
        titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("全部跟帖");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so the caller receives it. newsCount is
        // sent as a String and the vote totals as ints. When type is not 1, initProgressBar never
        // runs, so both totals come back as 0.
        if (commentList != null) {
            String newsCount = String.valueOf(commentList.size());
            Intent intent = new Intent();
            intent.putExtra("newsCount", newsCount);
            intent.putExtra("praiseCnt", praiseCnt);
            intent.putExtra("trampleCnt", trampleCnt);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void initData() {
        sp = LSharePreference.getInstance(this);
        commentHandler = new CommentHandler(this);
        finalBitmap = MApplication.get().getFinalBitmap();

        news = (NewsEntity) getIntent().getSerializableExtra("news");
        // Without a news entity no request can be built, so the activity closes. The return keeps
        // the rest of initData from using a null news.
        if (news == null) {
            T.ss("数据有误~");
            finish();
            return;
        }

        // Vote state for this news is kept on the device: 1 means already praised, 2 already
        // trampled, and the default 0 means not voted. It sets the flags that onClick checks.
        int status = sp.getInt("sp_special_zanorcai_id_" + news.getId(), 0);
        if (status == 1) {// 点过赞的
            news.isGood = true;
        } else if (status == 2) { // 过踩的
            news.isBad = true;
        }
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            mVoteLlyt.setVisibility(View.VISIBLE);
            initProgressBar();
        } else {
            mVoteLlyt.setVisibility(View.GONE);
        }

        // Only the hot list is requested here. Its reply sends the latest-comments request, so the
        // two lists are fetched in that order.
        doHttp(6000);
    }

    private void initProgressBar() {
        praiseCnt = news.getPraiseCnt();// 新闻点赞的总数
        trampleCnt = news.getTrampleCnt();// 新闻踩的总数
        mVoteZanTv.setText("+" + praiseCnt);
        mVoteCaiTv.setText("-" + trampleCnt);
        // With no votes at all, the bars are left untouched and a prompt is shown instead.
        if (praiseCnt == 0 && trampleCnt == 0) {
            mVoteInfoTv.setText("来评价下吧~");
        } else {
            initTopComment();
        }
    }

    /**
     * 根据赞和踩的总数设置进度条和提示
     */
    public void initTopComment() {
        // The trample share is taken as the rest of 100, so the two always sum to 100 even after
        // integer truncation. For example, praiseCnt 1 and trampleCnt 2 give 100 / 3 = 33 and 67,
        // while 3 and 1 give 75 and 25.
        int praisePercent = 0, tramplePercent = 0;
        if ((praiseCnt + trampleCnt) == 0) {
            praisePercent = 0;
        } else {
            // 获取新闻点赞率
            praisePercent = (praiseCnt * 100) / (praiseCnt + trampleCnt);
        }
        if ((praiseCnt + trampleCnt) == 0) {
            tramplePercent = 0;
        } else {
            tramplePercent = 100 - praisePercent;
        }
        /**
         * 赞的进度条
         */
        ViewGroup.LayoutParams lp = mZanPb.getLayoutParams();
        // The bar's length, not its fill, shows the share. At 75 percent on a 1080 px display,
        // with getPx(20.0F) at 40, the width is (1080 − 40) × 75 / 100 = 780 px.
        lp.width = (CommonUtil.getDisWidth() - CommonUtil.getPx(20.0F)) * praisePercent / 100;
        mZanPb.setLayoutParams(lp);
        // Max and progress are equal, so the bar is drawn fully filled. At 0 percent both are 0
        // and the width is 0.
        mZanPb.setMax(praisePercent);
        mZanPb.setProgress(praisePercent);

        /**
         * 踩的进度条
         */
        ViewGroup.LayoutParams lp2 = mCaiPb.getLayoutParams();
        // The trample bar is scaled against the whole display width, without the getPx(20.0F)
        // deduction used for the praise bar.
        lp2.width = CommonUtil.getDisWidth() * tramplePercent / 100;
        mCaiPb.setLayoutParams(lp2);
        mCaiPb.setMax(tramplePercent);
        mCaiPb.setProgress(tramplePercent);
        // The message follows the larger side; at exactly 50 percent the praise wording is used.
        if (praisePercent < 50) {
            mVoteInfoTv.setText(tramplePercent + "%的网友踩了这条新闻。");
        } else {
            mVoteInfoTv.setText(praisePercent + "%的网友赞了这条新闻。");
        }
    }

    /**
     * 请求网络
     */
    private void doHttp(int type) {
        // The parameter is a request id (6000, 6001 or 6002) and hides the type field. The same id
        // is passed to commentHandler so onResultHandler can tell the replies apart. The dialog is
        // shown for any id, including ids that send nothing.
        showProgressDialog("加载中...");
        switch (type) {
            case 6000:// 先请求热点评论
                // Hot and latest requests differ only in the third argument, "0" for hot and "1"
                // for latest. Both send the current seqence.
                String s = JsonUtils.toJson(new QueryCommentListReq(news.getId(), news.getChannelType(), "0", seqence)).toString();
                commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, s), 6000);
                break;
            case 6001:// 再请求最新评论
                String s2 = JsonUtils.toJson(new QueryCommentListReq(news.getId(), news.getChannelType(), "1", seqence)).toString();
                commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, s2), 6001);
                break;
            case 6002: // 发表帖子
                // The comment text is trimmed here before it is sent.
                String s3 = JsonUtils.toJson(new CommentReq(news.getId(), news.getChannelType(), commentIinfo.getText().toString().trim())).toString();
                commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, s3), 6002);
                break;

            default:
                break;
        }

    }

    /**
     * 赞或踩的请求
     *
     * @param goodOrTramp 0 点赞, 1 踩
     */
    public void doPraiseOrTrampHttp(int goodOrTramp) {
        // Any value other than 0 is sent as 1. onResultHandler has no 6004 branch, so a vote reply
        // only dismisses the dialog and stops the list indicators.
        String s = JsonUtils.toJson(new GoodBadReq(5, goodOrTramp == 0 ? 0 : 1, news.getId())).toString();
        commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, s), 6004);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // These steps run for every reply, so the loading dialog and the list's refresh and
        // load-more indicators stop whatever the outcome.
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        switch (requestId) {
            case 6000:
                // A failed or empty hot reply is not shown. The latest-comments request below is
                // sent in every case.
                if (msg != null && msg.getObj() != null) {
                    if (msg.getArg1() == 0) {
                        CommentListResp commentHot = (CommentListResp) msg.getObj();
                        if (commentHot.data != null && !commentHot.data.isEmpty()) {
                            parseCommentList(6000, commentHot.data);
                        }
                    }
                }
                // 加载最新评论
                doHttp(6001);
                break;

            case 6001:
                if (msg != null && msg.getObj() != null) {
                    if (msg.getArg1() == 0) {
                        CommentListResp commentNew = (CommentListResp) msg.getObj();
                        // An empty page leaves seqence unchanged. The message shown depends on
                        // whether any comment, hot or latest, is already listed.
                        if (commentNew.data != null && !commentNew.data.isEmpty()) {
                            parseCommentList(6001, commentNew.data);
                        } else {
                            // 设置footView
                            if (commentList == null || commentList.isEmpty()) {
                                tips.setVisibility(View.VISIBLE);
                                tips.setText("还没有人评论呢，赶紧抢个沙发吧");
                            } else {
                                mListView.setFootText("已经没有更多记录了");
                            }
                        }
                    }
                }
                break;

            case 6002: // 评论的回调
                if (msg != null && msg.getArg1() == 0) {
                    T.ss("评论成功");
                    // Resetting the cursor makes the following 6001 reply rebuild commentList from
                    // the hot comments plus the first latest page, instead of appending to the
                    // list.
                    seqence = "0";
                    commentIinfo.setText("");
                    doHttp(6001);
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
                break;

            default:
                break;
        }
    }

    /**
     * @param type 6000:热点评论 6001:最新评论
     * @param list
     */
    private void parseCommentList(int type, List<CommentBean> list) {
        switch (type) {
            case 6000:

                // Each hot comment gets type "0" and only index 0 is flagged first. hotCList is
                // appended to, never cleared.
                for (int i = 0; i < list.size(); i++) {
                    CommentBean commentBean = list.get(i);
                    if (i == 0) { // 设置第一个为真的热点评论
                        commentBean.setFirst(true);
                    }
                    commentBean.setType("0");
                    hotCList.add(commentBean);
                }
                // commentList is appended to here without being cleared.
                commentList.addAll(hotCList);
                setData(commentList);
                break;

            case 6001:
                // On the first page the list is rebuilt from scratch, so a refresh or a new post
                // replaces the old latest comments while the hot ones stay in front. Only the
                // first latest comment is flagged, and the others are set false explicitly.
                if ("0".equals(seqence)) {
                    newCList.clear();
                    commentList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        CommentBean commentBean = list.get(i);
                        if (i == 0) {
                            commentBean.setFirst(true);
                        } else {
                            commentBean.setFirst(false);
                        }
                        commentBean.setType("1");
                        newCList.add(commentBean);
                    }
                    commentList.addAll(hotCList);
                    commentList.addAll(newCList);
                    setData(commentList);
                } else {
                    // Later pages go straight into the adapter's own list without a type or first
                    // flag being set. They are not added to newCList or commentList.
                    for (int i = 0; i < list.size(); i++) {
                        CommentBean comment = list.get(i);
                        adapter.getAdapter().addDataLast(comment);
                    }
                    adapter.notifyDataSetChanged();
                }

                // The cursor moves to the last comment's seqence for the next load-more. Callers
                // pass only non-empty lists, so the last index exists. A null seqence leaves the
                // cursor as it was.
                Long seqenceL = list.get(list.size() - 1).getSeqence();
                if (seqenceL != null) {
                    seqence = seqenceL.toString();
                }

                break;
            default:
                break;
        }

    }

    private void setData(List<CommentBean> data) {
        // The adapter is created once and given the comment handler; later calls swap in the list
        // and redraw.
        if (adapter == null) {
            adapter = new DetailCommentAdapter(this, data);
            adapter.setType("news");
            adapter.initHandler(commentHandler);
            mListView.setAdapter(adapter);
        } else {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
        // An empty list shows the empty-state text in place of the list.
        if (data != null && !data.isEmpty()) {
            tips.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
            tips.setText("还没有人评论呢，赶紧抢个沙发吧");
            mListView.setVisibility(View.GONE);
        }
    }

    protected void addPullLoad2XListView(XListView xListView) {
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh re-fetches only the latest comments. The hot comments kept in hotCList are put
        // back in front when the reply is parsed.
        seqence = "0";
        doHttp(6001);
    }

    @Override
    public void onLoadMore() {
        // Sends the current cursor, so the next page is appended. If seqence is still "0", this
        // behaves like a refresh.
        doHttp(6001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                // When not logged in, the login screen opens and nothing is sent; the typed text
                // stays in the box.
                if (checkLoginState()) {
                    if (!TextUtils.isEmpty(commentIinfo.getText())) {
                        doHttp(6002);
                    } else {
                        T.ss("请输入评论内容");
                    }
                }
                break;

            case R.id.tv_vote_zan: // 点赞
                // Voting happens once per news on this device. A vote sets the flag, stores 1 or 2
                // under the key initData reads, sends the request and redraws the bars. The count
                // changes locally before any reply arrives.
                if (!news.isGood && !news.isBad) {
                    news.isGood = true;
                    mVoteZanTv.setText("+" + (++praiseCnt));
                    LSharePreference.getInstance(this).setInt("sp_special_zanorcai_id_" + news.getId(), 1);
                    doPraiseOrTrampHttp(0);
                    initTopComment();
                } else {
                    if (news.isGood) {
                        T.ss("您已赞过");
                    } else if (news.isBad) {
                        T.ss("您已踩过");
                    }
                }

                break;

            case R.id.tv_vote_cai:// 踩
                if (!news.isGood && !news.isBad) {
                    news.isBad = true;
                    mVoteCaiTv.setText("-" + (++trampleCnt));
                    doPraiseOrTrampHttp(1);
                    LSharePreference.getInstance(this).setInt("sp_special_zanorcai_id_" + news.getId(), 2);
                    initTopComment();
                } else {
                    if (news.isGood) {
                        T.ss("您已赞过");
                    } else if (news.isBad) {
                        T.ss("您已踩过");
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Logged in means a non-empty stored user_id. Otherwise the login screen starts and false is
     * returned, so the caller stops.
     */
    private boolean checkLoginState() {
        boolean b = true;
        String userId = LSharePreference.getInstance(this).getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            b = false;
        }
        return b;
    }

    /**
     * 夜间模式布局设置
     */
    @Override
    protected void changeRbColor(boolean isNight) {
        super.changeRbColor(isNight);
        // Only night resources are applied here; nothing is reset when isNight is false.
        if (isNight) {
            llyt_root.setBackgroundResource(R.color.corlor_app_bg_night);
            titleBar.setBackgroundResource(R.color.title_bar_color_night);
            commentLayout.setBackgroundResource(R.color.comment_layout_bg_night);
            commentIinfo.setHintTextColor(getResources().getColor(R.color.comment_et_hint_night));
            commentIinfo.setBackgroundResource(R.color.comment_et_bg_night);
            commentSend.setTextColor(getResources().getColor(R.color.item_title_normal_night));
            commentSend.setBackgroundResource(R.drawable.btn_send_night);
            mCommentTopLine.setBackgroundResource(R.color.normal_line_night);
            mVoteTitle.setTextColor(getResources().getColor(R.color.item_title_normal_night));
            vote_line1.setBackgroundResource(R.color.normal_line_night);
        }
    }
}
