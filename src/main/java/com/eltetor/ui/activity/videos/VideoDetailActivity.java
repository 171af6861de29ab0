/*
 * Shows one video in an embedded player sized to the screen width, with a list below whose header
 * holds the title, play count and like/dislike counters and whose rows are comments. The video
 * entity comes from the launching intent; onLCreate reads it, builds the views, then lazyLoad
 * starts playback and asks for the detail (code 1000), whose response fills the counters and the
 * first comments. Requests sent by doHttp carry a numeric code that onResultHandler switches on,
 * updating the shared fields mVideosDetailResp, mVideoEntity and the adapter's list. Like/dislike
 * history is kept in shared preferences and collection state in the news cache, and onBackPressed
 * hands the updated entity and counts back to the caller.
 */
package com.eltetor.ui.activity.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.handler.VideoHandler;
import com.eltetor.http.request.CollectNewsReq;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.http.response.VideosDetailResp;
import com.eltetor.thridcustom.JCVideoPlayer.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.adapter.BoomDetailCommentAdapter;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.UserClickSpan;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;
import com.eltetor.utils.ShareUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频详情页
 */
@SuppressLint("NewApi")
public class VideoDetailActivity extends LActivity implements View.OnClickListener,
        XListView.IXListViewListener, MHandler.OnErroListener {
    public static final int SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG = 2;
    public static final int SHOW_COMMENT_VIEW_REBACK = 1;
    /**
     * Preference key for a comma-joined string of the ids of liked videos; VIDEO_UNLIKE below
     * holds disliked ids the same way.
     */
    public static final String VIDEO_LIKE ="VIDEO_LIKE";
    public static final String VIDEO_UNLIKE="VIDEO_UNLIKE";
    private JCVideoPlayerStandardShowTitleAfterFullscreen jcVideoPlayerStandard;
    private TextView tvPlayCount, tvCommentCount, tvGood, tvBad;
    private FrameLayout flComments, flShare, flCollection;
    private XListView mListView;
    /**
     * 2 means a top-level comment and 1 a reply to mCurrentCmtBean; it picks the dialog hint and
     * request 6002 or 6003, and goes back to 2 after a successful send.
     */
    public int commentType = 2;
    private BoomDetailCommentAdapter adapter;
    /**
     * seqence is the paging cursor sent with request 6001; it starts at "0" and onLoadMore moves
     * it to the last loaded comment's sequence.
     */
    private String commentContent, seqence = "0";
    private ImageView ivCollection;
    private Button btEdit;
    /**
     * Set when a comment row is tapped; it must be non-null whenever commentType is 1, because the
     * hint and request 6003 read it.
     */
    private CommentBean mCurrentCmtBean;
    private CommentsDialog commentsDialog;
    private NewsCacheManager newsCacheManager;
    private LSharePreference sp;
    private VideoEntity mVideoEntity;
    // 请求详情
    private VideosDetailResp mVideosDetailResp;
    // 视频来源
    private int videoFrom = 0;
    private CommentHandler commentHandler;
    private VideoHandler mVideoHandler;
    private UserHandler userHandler;

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume both replay a click on the player's own start button, on pause when the
        // state is 2 and on resume when it is 5, rather than calling the player directly.
        if (jcVideoPlayerStandard != null && jcVideoPlayerStandard.currentState == 2) {
            jcVideoPlayerStandard.startButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jcVideoPlayerStandard != null && jcVideoPlayerStandard.currentState == 5) {
            jcVideoPlayerStandard.startButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entity written here carries any commentCnt and isCollected changes made while the
        // screen was open.
        JCVideoPlayer.releaseAllVideos();
        if (videoFrom == 0) {
            newsCacheManager.updateVideo(mVideoEntity);
        }

    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() reports it handled the key, the activity stays; otherwise
        // a result intent is built and the activity finishes.
        if (!JCVideoPlayer.backPress()) {
            Intent intent = new Intent();
            intent.putExtra("VideoEntity", mVideoEntity);
            intent.putExtra("commentCnt", mVideoEntity.getCommentCnt());
            // praiseCnt is only added once the detail response has arrived, so the caller may
            // receive no praiseCnt extra at all.
            if (mVideosDetailResp != null) {
                intent.putExtra("praiseCnt", mVideosDetailResp.data.getPraiseCnt());
            }
            // The list position from the launching intent (default 0) is echoed back so the caller
            // can find the row to update.
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_detail);
        setNeedBackGesture(true);
        // Order matters: initHeadStyle inside initView reads mVideoEntity and sp set by initData,
        // and lazyLoad needs the player and list view from initView.
        initData();
        initView();
        /** 懒加载 */
        lazyLoad();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        jcVideoPlayerStandard = (JCVideoPlayerStandardShowTitleAfterFullscreen) findViewById(R.id.videoplayer);
        // 重新定义高度
        int mVideoWidth = getResources().getDisplayMetrics().widthPixels;
        // Height follows width, e.g. a 1080 px wide screen gives 1080 * 0.618 = 667.44, cast down
        // to 667 px.
        int mVideoHeight = (int) (mVideoWidth * 0.618);
        ViewGroup.LayoutParams layoutParams = jcVideoPlayerStandard.getLayoutParams();
        layoutParams.width = mVideoWidth;
        layoutParams.height = mVideoHeight;
        jcVideoPlayerStandard.setLayoutParams(layoutParams);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        // 功能块
        flComments = (FrameLayout) findViewById(R.id.flComments);
        flShare = (FrameLayout) findViewById(R.id.flShare);
        flCollection = (FrameLayout) findViewById(R.id.flCollection);
        btEdit = (Button) findViewById(R.id.btEdit);
        ivCollection = (ImageView) findViewById(R.id.ivCollection);
        mListView = (XListView) findViewById(R.id.mListView);
        // Pull-to-load is on and pull-to-refresh off, so onRefresh stays empty while onLoadMore
        // drives paging.
        addPullLoad2XListView(mListView);
        // 列表项点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 已登录，且点击的不是列表头部
                if (checkLoginState() && position != 1) {
                    CommentBean bean = (CommentBean) parent.getAdapter().getItem(position);
                    // 不能回复自己
                    if (bean.getUid().equals(sp.getString("user_id", ""))) {
                        T.ss("不能回复自己哦~");
                    } else {
                        long t2 = System.currentTimeMillis();
                        // A row tap within 500 ms of UserClickSpan.clickTime is ignored; e.g.
                        // clickTime 1000 and t2 1300 differ by 300, so no reply dialog opens.
                        if (Math.abs(UserClickSpan.clickTime - t2) >= 500) {
                            commentType = 1;
                            mCurrentCmtBean = bean;
                            showCommentEditPopupWindow();
                        }

                    }
                }
            }

        });
        // 点击事件
        ibBack.setOnClickListener(this);
        flComments.setOnClickListener(this);
        flShare.setOnClickListener(this);
        flCollection.setOnClickListener(this);
        btEdit.setOnClickListener(this);
        initHeadStyle();
    }

    private void lazyLoad() {
        jcVideoPlayerStandard.setUp(mVideoEntity.getVideoUrl().trim(), 0,
                mVideoEntity.getVideoTitle());
        // An empty list creates the adapter up front, so later setData calls only append rows.
        setData(new ArrayList<CommentBean>());
        doHttp(1000);
        jcVideoPlayerStandard.startButton.performClick();
    }

    private void initData() {
        sp = LSharePreference.getInstance(this);
        commentHandler = new CommentHandler(this);
        mVideoHandler = new VideoHandler(this);
        userHandler = new UserHandler(this);
        commentHandler.setOnErroListener(this);
        mVideoHandler.setOnErroListener(this);
        newsCacheManager = NewsCacheManager.getInstance();
        mVideoEntity = (VideoEntity) getIntent().getSerializableExtra("VideoEntity");
        videoFrom = getIntent().getIntExtra("videoFrom", 0);
    }

    private void setData(List<CommentBean> data) {
        // The first call builds the adapter around the given list; every later call appends to the
        // adapter's list, so existing rows are never replaced.
        if (adapter == null) {
            adapter = new BoomDetailCommentAdapter(mContext, data);
            mListView.setAdapter(adapter);
        } else {
            adapter.getAdapter().getList().addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    protected void addPullLoad2XListView(XListView listView) {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    private void initHeadStyle() {
        // The header is inflated without a parent and attached to the list at the end of this
        // method.
        View mListHeaderView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_h_videos_detail, null, false);
        // 标题
        TextView tvVideoTitle = (TextView) mListHeaderView.findViewById(R.id.tvVideoTitle);
        // 播放次数
        tvPlayCount = (TextView) mListHeaderView.findViewById(R.id.tvPlayCount);
        tvGood = (TextView) mListHeaderView.findViewById(R.id.tvGood);
        tvBad = (TextView) mListHeaderView.findViewById(R.id.tvBad);
        // 初始化数据
        tvVideoTitle.setText(mVideoEntity.getVideoTitle());
        String likeHistory = sp.getString(VIDEO_LIKE, "");
        // Like history is checked first and dislike only when not liked; tag 0 marks a vote
        // already cast, and onClick blocks any further vote once either tag is non-null.
        if (likeHistory.contains(mVideoEntity.getId())) {
            tvGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
            tvGood.setTag(0);//有这个数据点过赞
        } else {
            String unlikeHistory = sp.getString(VIDEO_UNLIKE, "");
            if (unlikeHistory.contains(mVideoEntity.getId())) {
                tvBad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
                tvBad.setTag(0);//踩过
            }
        }


        tvGood.setOnClickListener(this);
        tvBad.setOnClickListener(this);
        mListView.addHeaderView(mListHeaderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btEdit:
                if (checkLoginState()) {
                    commentType = 2;
                    showCommentEditPopupWindow();
                }
                break;
            case R.id.flCollection:
                boolean isNet = NetWorkUtil.isNetworkConnected(this);
                // 没有登录或者没有网络的情况下用户交互使用缓存
                if (TextUtils.isEmpty(sp.getString("user_id", "")) || !isNet) {
                    doCollectOrCancelByCache();
                } else {
                    // 网络请求
                    doCollectOrCancelByHttp();
                }
                break;
            case R.id.flComments:
                // Scrolls the list back to its first row.
                mListView.setSelection(0);
                break;
            case R.id.flShare:
                ShareUtil.getInstance(this).showShare(12, mVideoEntity.getId(),
                        mVideoEntity.getVideoTitle(), null);
                break;
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.tvBad://踩
                if (tvGood.getTag() != null||tvBad.getTag() != null) {//之前有点赞或者踩过了
                if(tvGood.getTag()!=null)T.ss("您已经赞过");
                else T.ss("您已经踩过");
                    break;
                }
                // Votes are ignored until the detail response has been loaded, since the counts
                // live in mVideosDetailResp.
                if (mVideosDetailResp != null) {
                    mVideosDetailResp.data.setTrampleCnt(mVideosDetailResp.data.getTrampleCnt() + 1);
                    mVideosDetailResp.data.isTrample = true;
                    TextView view = (TextView) v;
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
                    view.setText(String.valueOf(mVideosDetailResp.data.getTrampleCnt()));
                    // 点赞动画
                    AnimationTools.scaleAnimation(view);
                    tvBad.setTag(0);
                    // The default "," makes the first entry ",id,", so every stored id ends with a
                    // comma.
                    String sOldIds = sp.getString(VIDEO_UNLIKE, ",");

                    //历史记录过长时，从前面去掉较早的部分。
                    if (sOldIds.length() > 150 * mVideoEntity.getId().length()) {
                        int index = sOldIds.indexOf(",", 48 * mVideoEntity.getId().length());
                        if (index >= 0) {
                            sOldIds = sOldIds.substring(index);
                        }
                    }

                    sp.setString(VIDEO_UNLIKE, sOldIds + mVideoEntity.getId() + ",");
                    // Request 6004 reads isPraise, which stays false after a dislike, so the
                    // action sent is 1.
                    doHttp(6004);
                }
                break;
            case R.id.tvGood://赞
                if (tvGood.getTag() != null||tvBad.getTag() != null) {//之前有点赞或者踩过了
                    if(tvGood.getTag()!=null)T.ss("您已经赞过");
                    else T.ss("您已经踩过");
                    break;
                }
                if (mVideosDetailResp != null) {
                    mVideosDetailResp.data.setPraiseCnt(mVideosDetailResp.data.getPraiseCnt() + 1);
                    mVideosDetailResp.data.isPraise = true;
                    // 点赞成功
                    TextView view = (TextView) v;
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
                    view.setText(String.valueOf(mVideosDetailResp.data.getPraiseCnt()));
                    // 点赞动画
                    AnimationTools.scaleAnimation(view);
                    tvGood.setTag(0);
                    String sOldIds = sp.getString(VIDEO_LIKE, ",");

                    //历史记录过长时，从前面去掉较早的部分。
                    if (sOldIds.length() > 150 * mVideoEntity.getId().length()) {
                        int index = sOldIds.indexOf(",", 48 * mVideoEntity.getId().length());
                        if (index >= 0) {
                            sOldIds = sOldIds.substring(index);
                        }
                    }
                    sp.setString(VIDEO_LIKE, sOldIds + mVideoEntity.getId() + ",");
                    // Here isPraise was just set true, so request 6004 sends action 0.
                    doHttp(6004);
                }
                break;
        }
    }

    // 在没有网络或者没有登录的情况下，收藏和取消收藏使用缓存数据
    private void doCollectOrCancelByCache() {
        // Flips the flag, icon and cache entry locally with no server call.
        if (!mVideoEntity.isCollected()) {
            mVideoEntity.isCollected = true;
            ivCollection.setImageResource(R.drawable.ic_star_press);
            newsCacheManager.collectOrCancelVideos(1, mVideoEntity.getId());
            T.ss("收藏成功");
        } else {
            mVideoEntity.isCollected = false;
            ivCollection.setImageResource(R.drawable.ic_star);
            newsCacheManager.collectOrCancelVideos(0, mVideoEntity.getId());
            T.ss("取消成功");
        }
        // 收藏动画
        AnimationTools.scaleAnimation(ivCollection);
    }

    private void doCollectOrCancelByHttp() {
        // 点击过程中的文字和图标效果切换
        if (!mVideoEntity.isCollected) {
            mVideoEntity.isCollected = true;
            ivCollection.setImageResource(R.drawable.ic_star_press);
            doHttp(1011);
        } else {
            mVideoEntity.isCollected = false;
            ivCollection.setImageResource(R.drawable.ic_star);
            doHttp(1012);
        }
        // 收藏动画
        AnimationTools.scaleAnimation(ivCollection);
    }

    /**
     * 评论框
     */
    private void showCommentEditPopupWindow() {
        // The dialog is built once and reused; its listener reads commentType when Send is
        // pressed, not when the dialog opened.
        if (commentsDialog == null) {
            commentsDialog = new CommentsDialog();
            commentsDialog.setOnSendListener(new CommentsDialog.OnSendListener() {
                @Override
                public void onSend(String content) {
                    commentContent = content;
                    if (commentType == 2) {
                        doHttp(6002);
                    } else if (commentType == 1) {
                        // 回复别人
                        doHttp(6003);
                    }
                }
            });
        }
        if (commentType == 2) {
            commentsDialog.setCommentInputHint("评论");
        } else {
            commentsDialog.setCommentInputHint("回复:" + mCurrentCmtBean.getUserName());
        }
        commentsDialog.show(getSupportFragmentManager(), "CommentsDialog");
    }

    /**
     * 检查登录状态
     */
    private boolean checkLoginState() {
        // Returns false and launches the login screen when no user id is stored.
        String userId = LSharePreference.getInstance(this).getString("user_id");
        boolean isLoginSuccess = true;
        if (TextUtils.isEmpty(userId)) {
            isLoginSuccess = false;
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
        }
        return isLoginSuccess;
    }

    /**
     * 网络请求
     */
    private void doHttp(int type) {
        // Each case builds a JSON body and passes the same code as the request id, which
        // onResultHandler switches on.
        switch (type) {
            case 1000:
                String jsonStr = JsonUtils.toJson(new NewsDetailRequest(mVideoEntity.getId()));
                mVideoHandler.request(new LReqEntity(Common.URL_QUERY_VIDEO_DETAIL, null, jsonStr), 1000);
                break;
            case 1011:// 收藏
                jsonStr = JsonUtils.toJson(new CollectNewsReq(mVideoEntity.getId(), 1));
                userHandler.request(new LReqEntity(Common.URL_COLLECTNEWS, null, jsonStr), 1011);
                break;
            case 1012:// 取消收藏
                // Collect and cancel send the same body and differ only in URL and request id.
                jsonStr = JsonUtils.toJson(new CollectNewsReq(mVideoEntity.getId(), 1));
                userHandler.request(new LReqEntity(Common.URL_CANCEL_COLLECT, null, jsonStr), 1012);
                break;
            case 6001:
                // Fetches the page of comments after the current seqence cursor.
                jsonStr = JsonUtils.toJson(new QueryCommentListReq(mVideoEntity.getId(), "10", "2", seqence));
                commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr),
                        6001);
                break;
            case 6002:// 评论
                // commentContent is the text the dialog passed to onSend just before this call.
                jsonStr = JsonUtils.toJson(new CommentReq(mVideoEntity.getId(), "10", commentContent.trim()));
                commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, jsonStr), 6002);
                break;
            case 6003:// 回复
                jsonStr = JsonUtils.toJson(new CommentReq(mVideoEntity.getId(), "10", commentContent.trim(),
                        mCurrentCmtBean.getUserName(), mCurrentCmtBean.getUid(), mCurrentCmtBean.getObjectId(), mCurrentCmtBean.getComment()));
                commentHandler.request(new LReqEntity(Common.URL_COMMENT_TO_COMMENT, null, jsonStr),
                        6003);
                break;
            case 6004://点赞踩的请求
                int action;
                // mVideosDetailResp must be non-null here; onClick only reaches this case after
                // checking it.
                if (mVideosDetailResp.data.isPraise()) action = 0;
                else action = 1;
                jsonStr =  JsonUtils.toJson(new GoodBadReq(10, action,mVideoEntity.getId()));
                commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr),
                        6004);
                break;
        }
    }

    // 更新赞数跟相关基本信息
    private void updateVideoDetailInfo() {
        if (mVideosDetailResp != null) {
            tvGood.setText(String.valueOf(mVideosDetailResp.data.getPraiseCnt()));
            tvBad.setText(String.valueOf(mVideosDetailResp.data.getTrampleCnt()));
            tvCommentCount.setText(String.valueOf(mVideosDetailResp.data.getCommentCnt()));
            // Copying the count into the entity keeps the back result and the cached entity in
            // step with the server.
            mVideoEntity.commentCnt = mVideosDetailResp.data.getCommentCnt();

            tvPlayCount.setText(CommonUtil.getStringValue(mVideosDetailResp.data.getClickCnt(), 0) + "次播放");
            // The detail's newest comments are appended below whatever rows the list already
            // holds.
            setData(mVideosDetailResp.data.getNewComments());
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Dialog and list footer/header are reset for every response before the per-request
        // handling.
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        switch (requestId) {
            case 1000:// 视频详情
                // arg1 of 0 is treated as success in every case of this switch.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    mVideosDetailResp = (VideosDetailResp) msg.getObj();
                    updateVideoDetailInfo();
                }
                break;
            case 1011:// 收藏
                if (msg != null && msg.getArg1() == 0) {
                    T.ss("收藏成功");
                    newsCacheManager.collectOrCancelVideos(1, mVideoEntity.getId());
                } else {
                    T.ss(msg.getStr());
                }
                break;
            case 1012:// 取消收藏
                if (msg != null && msg.getArg1() == 0) {
                    T.ss("取消成功");
                    newsCacheManager.collectOrCancelVideos(0, mVideoEntity.getId());
                } else {
                    T.ss(msg.getStr());
                }
                break;
            case 6001:// 评论列表
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommentListResp resp = (CommentListResp) msg.getObj();
                    if (resp.data != null && !resp.data.isEmpty()) {
                        setData(resp.data);
                    } else {
                        mListView.setFootText("已经没有更多记录了");
                    }
                }
                break;
            case 6002:// 评论
            case 6003:// 回复
                if (msg != null && msg.getArg1() == 0) {
                    commentsDialog.setCommentInputText("");
                    IntegralOperateHandler.getInstance().request(8);
                    CommentResp resp = (CommentResp) msg.getObj();
                    if (resp != null && resp.data != null) {
                        // Only a new comment has its returned bean filled with the local user's
                        // id, name, avatar, text and the current time; a reply keeps what the
                        // server sent.
                        if (commentType == 2) {
                            T.ss("评论成功");
                            resp.data.setUid(sp.getString("user_id"));
                            resp.data.setUserName(sp.getString("user_name"));
                            resp.data.setHarContent(commentContent);
                            resp.data.setUserImage(sp.getString("user_head_url"));

                            // 创建时间
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = new java.util.Date(System.currentTimeMillis());
                            String createTime = formatter.format(curDate);
                            resp.data.setCreatedTime(createTime);
                        } else {
                            T.ss("回复成功");
                        }

                        int old = 0;
                        // The count is read back from the text view; if the text is not a number,
                        // old stays 0 and the count shown becomes 1.
                        try {
                            old = Integer.valueOf(tvCommentCount.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        tvCommentCount.setText(String.valueOf(old + 1));
                        mVideoEntity.commentCnt = old + 1;

                        // The reply mode is reset, and the new comment is inserted at index 0 so
                        // it appears at the top.
                        commentType = 2;
                        adapter.getAdapter().getList().add(0, resp.data);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    T.ss(msg.getStr());
                }
                break;
            case 6004://点赞踩请求
                if (msg != null && msg.getArg1() == 0) {
                    IntegralOperateHandler.getInstance().request(2);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The cursor comes from the last row's sequence; with an empty list the previous value,
        // initially "0", is reused.
        if (adapter != null && adapter.getAdapter().getList().size() > 0) {
            seqence = String.valueOf(((CommentBean) adapter.getAdapter().getList().get(adapter.getAdapter().getList().size() - 1))
                    .getSeqence());
        }
        doHttp(6001);
    }

    @Override
    public void work4Error(int requestId) {
        // On error only the load-more footer is stopped; the list and counters are left as they
        // were.
        mListView.stopLoadMore();
    }
}
