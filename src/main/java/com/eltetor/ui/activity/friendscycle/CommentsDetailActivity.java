/*
 * Shows every comment on one news item, which arrives as the serializable "news" extra. Start-up
 * sends list request 6000 (list "0"), and its result always chains list request 6001 (list "1"),
 * so the 6000 items sit on top and the 6001 pages follow. The seqence field is a paging cursor
 * that 6001 pages advance, and refresh, load-more and a posted comment all go back through request
 * 6001. Every request shares one CommentHandler and is answered in onResultHandler, keyed by
 * request id. On back, the number of entries in commentList goes to the caller as "newsCount".
 */
package com.eltetor.ui.activity.friendscycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.adapter.DetailCommentAdapter;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.XListView.XListView.IXListViewListener;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentsDetailActivity extends LActivity implements IXListViewListener, OnClickListener {

    private XListView mListView;
    private TextView tips;
    private DetailCommentAdapter adapter;

    private NewsEntity news;
    private CommentHandler commentHandler;

    /**
     * hotCList keeps the items from the 6000 response across every reload of list "1", so they
     * stay at the top. newCList holds the first page of list "1". commentList joins the two and is
     * what setData hands to the adapter.
     */
    List<CommentBean> hotCList = new LinkedList<>();
    List<CommentBean> newCList = new LinkedList<>();
    List<CommentBean> commentList = new LinkedList<>();

    private CommentsDialog commentsDialog;      // 评论弹窗

    /**
     * Paging cursor sent with both list requests, where "0" means the first page. Each 6001 page
     * sets it to the seqence of its last item.
     */
    private String seqence = "0";

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The order matters: initTitleBar reads the first child of the content view, so the layout
        // must be set first. initView must find mListView and tips before initData sends a request
        // whose result uses them.
        setContentView(R.layout.comments_detail_list);
        initTitleBar();
        initView();
        initData();
    }

    private void initView() {
        Button btWriteComment = (Button) findViewById(R.id.btWriteComment);
        ViewUtils.addCornerRadius(btWriteComment, 0xffffffff, CommonUtil.dip2px(5.0F));
        btWriteComment.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.mListView);
        tips = (TextView) findViewById(R.id.tips);
        addPullLoad2XListView(mListView);
        // The list has no adapter until the first non-empty result reaches setData.
        mListView.setAdapter(null);
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("全部跟贴");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (commentList != null) {
            // This is commentList's size as a string, for example 3 items from the 6000 list plus
            // 10 from the first page of list "1" gives "13".
            String newsCount = String.valueOf(commentList.size());
            Intent intent = new Intent();
            intent.putExtra("newsCount", newsCount);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void initData() {
        LSharePreference sp = LSharePreference.getInstance(this);
        commentHandler = new CommentHandler(this);
        news = (NewsEntity) getIntent().getSerializableExtra("news");

        // Every request reads the news id and channel type, so without the extra the screen closes
        // before any request is sent.
        if (news == null) {
            T.ss("数据有误~");
            finish();
            return;
        }

        // The stored value is looked up by the news id: 1 sets isGood, 2 sets isBad, and 0 (the
        // default) or any other value leaves both flags as they are.
        int status = sp.getInt("sp_special_zanorcai_id_" + news.getId(), 0);
        if (status == 1) {
            news.isGood = true;
        } else if (status == 2) {
            news.isBad = true;
        }

        doHttp(6000);
    }

    /**
     * 显示评论弹窗
     */
    private void showCommentLayout() {
        // The dialog is built once and then reused. The send listener ignores its content
        // argument, and doHttp(6002) reads the text back from the dialog.
        if (commentsDialog == null) {
            commentsDialog = new CommentsDialog();
            commentsDialog.setOnSendListener(new CommentsDialog.OnSendListener() {
                @Override
                public void onSend(String content) {
// 点击发送操作
                    doHttp(6002);
                }
            });
        }
        commentsDialog.setCommentInputHint("评论");
        commentsDialog.show(getSupportFragmentManager(), "CommentsDialog");
    }

    private void doHttp(int type) {
        // The progress dialog is shown for every type, and onResultHandler dismisses it.
        showProgressDialog("加载中...");
        switch (type) {
            case 6000: { // 获取评论列表
                // The fourth argument picks the list ("0" for 6000, "1" for 6001) and the fifth is
                // the paging cursor.
                String jsonStr = JsonUtils.toJson(new QueryCommentListReq(news.getId(), news.getChannelType(), "0", seqence));
                commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr), 6000);
                break;
            }
            case 6001: { // 获取评论列表
                String jsonStr = JsonUtils.toJson(new QueryCommentListReq(news.getId(), news.getChannelType(), "1", seqence));
                commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr), 6001);
                break;
            }
            case 6002: { // 提交评论
                // This case is reached only from the dialog's send listener, so commentsDialog is
                // already built.
                String jsonStr = JsonUtils.toJson(new CommentReq(news.getId(), news.getChannelType(), commentsDialog.getCommentInputText()));
                commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, jsonStr), 6002);
                break;
            }
        }
    }

/**
     * 点赞踩
     */
    public void doPraiseOrTrampHttp(int goodOrTramp) {
        // A goodOrTramp of 0 sends 0 and any other value sends 1. The result comes back as 6004,
        // which has no case below, so only the shared dismiss and stop steps run.
        String jsonStr = JsonUtils.toJson(new GoodBadReq(5, goodOrTramp == 0 ? 0 : 1, news.getId()));
        commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // Every result, whatever its id, dismisses the progress dialog and ends both pull states
        // of the list.
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();

        switch (requestId) {
            case 6000:
                if (msg != null && msg.getObj() != null) {
                    if (msg.getArg1() == 0) {
                        CommentListResp resp = (CommentListResp) msg.getObj();
                        if (resp.data != null && !resp.data.isEmpty()) {
                            parseCommentList(6000, resp.data);
                        }
                    }
                }
                // List "1" is requested even when the 6000 request failed or came back empty, so
                // the rest of the comments still load.
                doHttp(6001);
                break;
            case 6001:
                if (msg != null && msg.getObj() != null) {
                    if (msg.getArg1() == 0) {
                        CommentListResp resp = (CommentListResp) msg.getObj();
                        if (resp.data != null && !resp.data.isEmpty()) {
                            parseCommentList(6001, resp.data);
                        } else {
                            // An empty page shows the empty tip when nothing is listed yet, and
                            // otherwise the "no more" footer. A failed or null result changes
                            // nothing.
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
            case 6002:
                if (msg != null && msg.getArg1() == 0) {
                    IntegralOperateHandler.getInstance().request(7);
                    T.ss("评论成功");
                    // The cursor goes back to "0" so the next 6001 result rebuilds commentList
                    // from the first page, new comment included.
                    seqence = "0";
                    commentsDialog.setCommentInputText("");
                    doHttp(6001);
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
                break;

            }
    }

    private void parseCommentList(int type, List<CommentBean> list) {
        switch (type) {
            case 6000:
                // Only the first item is flagged as first, so the adapter can mark where this
                // section starts. hotCList is not cleared here, and 6000 is requested only from
                // initData.
                for (int i = 0; i < list.size(); i++) {
                    CommentBean bean = list.get(i);
                    if (i == 0) {
                        bean.setFirst(true);
                    }
                    bean.setType("0");
                    hotCList.add(bean);
                }
                commentList.addAll(hotCList);
                setData(commentList);
                break;
            case 6001:
                // A first page rebuilds the whole list as the 6000 items followed by this page.
                // For example, 3 items from 6000 and 10 on this page give 13 entries, flagged
                // first at index 0 and 3.
                if ("0".equals(seqence)) {
                    newCList.clear();
                    commentList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        CommentBean bean = list.get(i);
                        if (i == 0) {
                            bean.setFirst(true);
                        } else {
                            bean.setFirst(false);
                        }
                        bean.setType("1");
                        newCList.add(bean);
                    }
                    commentList.addAll(hotCList);
                    commentList.addAll(newCList);
                    setData(commentList);
                } else {
                    // Later pages go straight into the adapter's list with no first flag or type
                    // set, and then the view is redrawn.
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getAdapter().addDataLast(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
                // The caller has already checked that the list is not empty. If the last item has
                // no seqence, the cursor stays the same and the next load-more sends it again.
                Long commentSeq = list.get(list.size() - 1).getSeqence();
                if (commentSeq != null) {
                    seqence = commentSeq.toString();
                }
                break;
        }

    }

    private void setData(List<CommentBean> data) {
        // The adapter is created once, on the first call. Later calls swap its list and redraw,
        // and an empty list hides the ListView behind the tip.
        if (adapter == null) {
            adapter = new DetailCommentAdapter(this, data);
            adapter.setType("news");
            adapter.initHandler(commentHandler);
            mListView.setAdapter(adapter);
        } else {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
        if (data == null || data.isEmpty()) {
            tips.setVisibility(View.VISIBLE);
            tips.setText("还没有人评论呢，赶紧抢个沙发吧");
            mListView.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 上拉下拉都允许
     *
     * @param mListView
     */
    protected void addPullLoad2XListView(XListView mListView) {
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // Only list "1" is reloaded from the first page, so the items from 6000 stay as they were
        // first loaded.
        seqence = "0";
        doHttp(6001);
    }

    @Override
    public void onLoadMore() {
        // The current cursor asks for the page after the last item received.
        doHttp(6001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btWriteComment: // 写评论
                if (checkLoginState()) {
                    showCommentLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断用户是否登录
     */
    private boolean checkLoginState() {
        // The user counts as logged in when "user_id" in the preferences is not empty. Otherwise
        // the login screen opens, false is returned and the dialog is not shown.
        boolean state = true;
        String userId = LSharePreference.getInstance(this).getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
            state = false;
        }
        return state;
    }

}
