/*
 * Shows one post in a list header, with its author, text, images or video, and praise and comment
 * counts, and pages the post's comments below it in a load-more list. The post either arrives
 * whole in the launching intent or is fetched by id, and the first page of comments is requested
 * after that. Every network call goes through doHttp with an integer that comes back as the
 * requestId in onResultHandler. New comments and replies share one dialog, which is opened through
 * mHandler messages that first set commentType and, for replies, mCurrentCmtBean. On back, the
 * updated counts and praise state are returned to the caller.
 */
package com.eltetor.ui.activity.friendscycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.BoomDetailReq;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.BoomDetailResp;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.activity.videorecord.ActPreviewVideosAndroid;
import com.eltetor.ui.adapter.BoomDetailCommentAdapter;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.UserClickSpan;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.RelativeDateFormat;
import com.eltetor.utils.ShareUtil;
import com.eltetor.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description :  BOOM 详情
 */
@SuppressLint("NewApi")
public class BoomDetailActivity extends LActivity implements OnClickListener, XListView.IXListViewListener, MHandler.OnErroListener {

    public static final int REQUEST_CODE = 88;
    /**
     * Message codes for mHandler; each also sets commentType, 1 for a reply and 2 for a plain
     * comment, which decides the request sent from the dialog.
     */
    public static final int SHOW_COMMENT_VIEW_REBACK = 1;           // 回复
    public static final int SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG = 2;// 点击评论图标

    TextView user_name, item_time, item_content, item_address, item_good, item_comments, mBoomShare;
    CircleCornerImageView user_head;
    LinearLayout images_layout, item_comment_ll;

    private LSharePreference sp;
    private CommentHandler commentHandler;
    private NewsHandler newsHandler;
    private View mListHeaderView;

    /**
     * Paging cursor for the comment list request: "0" for the first page, then the seqence of the
     * last loaded comment, set in onLoadMore.
     */
    private String seqence = "0";
    private TitleBar titleBar;
    private BoomEntity boom;
    private XListView mListView;
    ImageView mBoomLine;
    FrameLayout flVideoContent;
    ImageView ivVideoCover;
    private String id;
    private BoomDetailCommentAdapter adapter;
    private CommentsDialog commentsDialog;
    /**
     * 2 sends a new comment (6002) and 1 sends a reply to mCurrentCmtBean (6003); it is reset to 2
     * after every successful send.
     */
    public int commentType = 2;
    /**
     * Comment being replied to; it is set only by the reply message and is read for the dialog
     * hint and the 6003 payload.
     */
    private CommentBean mCurrentCmtBean;
    /**
     * 0 means the post arrives in the intent extra "boom"; any other value means only its "id"
     * extra is given and the post is fetched.
     */
    private int detailType = 0;

    /**
     * The handler is created on the main thread, so the dialog is shown from the UI thread even
     * when the message comes from a list click; arg1 and arg2 of the reply message are not read
     * here.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //回复
                case SHOW_COMMENT_VIEW_REBACK:
                    commentType = 1;
                    // Must be stored before showCommentLayout, which reads its user name for the
                    // hint.
                    mCurrentCmtBean = (CommentBean) msg.obj;
                    showCommentLayout();
                    break;
                //点击评论图标
                case SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG:
                    commentType = 2;
                    showCommentLayout();
                    break;
            }
            return true;
        }
    });

    /**
     * Creates the dialog once and reuses it; the send listener checks commentType when send is
     * pressed, so the same instance serves both comments and replies.
     */
    private void showCommentLayout() {
        if (commentsDialog == null) {
            commentsDialog = new CommentsDialog();
            commentsDialog.setOnSendListener(new CommentsDialog.OnSendListener() {

                @Override
                public void onSend(String content) {
                    if (commentType == 2) {       // 评论
                        doHttp(6002);
                    } else if (commentType == 1) {  // 回复
                        doHttp(6003);
                    }
                }
            });
        }
        if (commentType == 2) {
            commentsDialog.setCommentInputHint("评论");
        } else {
            // A reply hint relies on mCurrentCmtBean having been set by the reply message.
            commentsDialog.setCommentInputHint("回复:" + mCurrentCmtBean.getUserName());
        }
        commentsDialog.show(getSupportFragmentManager(), "CommentsDialog");
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // initView must run first, because initData fills header views and sets the adapter on the
        // list created there.
        setContentView(R.layout.activity_boom_detail);
        initView();
        initData();
        initTitleBar();
    }

    private void initTitleBar() {
        // Wraps the first child of the content root, which is the root of the inflated layout.
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("详情");
        titleBar.setOnBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills the header from boom; it runs once for a passed-in post, and for a fetched post it
     * runs after the post arrives.
     */
    private void initParam() {
        ProjectImageLoader.loadImage(this, boom.getHeadImage(), user_head);
        if (!TextUtils.isEmpty(boom.getUserName())) {
            user_name.setText(boom.getUserName());
        } else {
            user_name.setText(getResources().getString(R.string.no_tipoff_location_username));
        }
        if (!TextUtils.isEmpty(boom.getAddress())) {
            item_address.setText(boom.getAddress());
        } else {
            item_address.setText(getResources().getString(R.string.no_tipoff_location));
        }
        item_time.setText(RelativeDateFormat.format(boom.getSeqence()));
        item_content.setText(boom.getContent());
        if (!TextUtils.isEmpty(boom.getContent())) {
            item_content.setVisibility(View.VISIBLE);
            item_content.setText(boom.getContent());
        } else {
            item_content.setVisibility(View.GONE);
        }
        item_good.setText(boom.getPraiseNumStr());
        item_comments.setText(boom.getCommentCntStr());
        // The local praise cache is consulted only when the entity is not already marked praised
        // and its count is non-zero.
        if (!boom.isGood && boom.getPraiseNum() != 0) {
            // 查询本地是否有点赞
            boom.isGood = BoomCacheManager.getInstance().isPrised(boom.getTipoffId());
        }

        if (boom.isGood) {
            item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
        } else {
            item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
        }
        item_comments.setText(boom.getCommentCntStr());
        // 视频
        if (boom.getVideoInfo() != null && !TextUtils.isEmpty(boom.getVideoInfo().getVideoUrl())) {
            flVideoContent.setVisibility(View.VISIBLE);

            // 竖
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(CommonUtil.dip2px(120F), CommonUtil.dip2px(155F));

            // The box is landscape only when width is strictly greater than height, so a 720 by
            // 720 video keeps the 120 by 155 dp portrait box while a 1280 by 720 video gets 170 by
            // 110 dp.
            if (boom.getVideoInfo().getWidth() > boom.getVideoInfo().getHeight()) {
                // 横
                layoutParams =
                        new FrameLayout.LayoutParams(CommonUtil.dip2px(170F), CommonUtil.dip2px(110F));
            }
            ivVideoCover.setLayoutParams(layoutParams);

            ProjectImageLoader.loadImage(this, boom.getVideoInfo().getVideoCoverUrl(), ivVideoCover);
        } else if (boom.getImage() != null && !boom.getImage().isEmpty()) {
            final FinalBitmap finalBitmap = MApplication.get().getFinalBitmap();
            images_layout.setVisibility(View.VISIBLE);
            // Clears views left from an earlier fill, since initParam can run more than once.
            images_layout.removeAllViewsInLayout();
            // A single image is shown from its original URL at its own size; the grid below uses
            // the other image field with square cells.
            if (boom.getImage().size() == 1) {
                ImageView iv = new ImageView(mContext);
                // The tag holds the image index, which skipTo uses as the start position.
                iv.setTag(0);
                iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                CommonUtil.setMargins(iv, 5, 5, 5, 5);
                finalBitmap.display(iv, boom.getImage().get(0).getOriginImage());

                final List<BoomEntity.Images> imgs = boom.getImage();
                iv.setScaleType(ScaleType.CENTER_INSIDE);
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        skipTo(mContext, imgs, (Integer) v.getTag());
                    }
                });
                images_layout.addView(iv);
            } else {
                // 每三张图片放入一行 LinearLayout，再加入 images_layout
                LinearLayout ll_child = null;
                boolean needNewObject = false;
                // With five images, index 0 starts row one, index 2 closes it, index 3 starts row
                // two, and index 4, the last, closes that row, giving rows of three and two.
                for (int i = 0; i < boom.getImage().size(); ++i) {
                    if (i % 3 == 0 || needNewObject) {
                        needNewObject = false;
                        ll_child = new LinearLayout(mContext);
                        ll_child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                    ImageView iv = new ImageView(mContext);
                    iv.setTag(i);
                    // Each cell is square with side (display width minus getPx(94)) / 3; if those
                    // two values are 1080 and 282, the side is 266.
                    iv.setLayoutParams(new LayoutParams(
                            (CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3,
                            (CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3));
                    CommonUtil.setMargins(iv, 5, 5, 5, 5);
                    finalBitmap.display(iv, boom.getImage().get(i).getImage());

                    final List<BoomEntity.Images> imgs = boom.getImage();
                    iv.setScaleType(ScaleType.FIT_XY);
                    iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            skipTo(mContext, imgs, (Integer) v.getTag());
                        }
                    });
                    ll_child.addView(iv);
                    // && binds tighter than ||, so a row is added after every third image or at
                    // the last image, whichever comes first.
                    if (i != 0 && (i + 1) % 3 == 0 || i == boom.getImage().size() - 1) {
                        needNewObject = true;
                        images_layout.addView(ll_child);
                    }
                }
            }
        } else {
            images_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both handlers report failures to work4Error through this activity.
     */
    private void initData() {
        sp = LSharePreference.getInstance(this);
        commentHandler = new CommentHandler(this);
        newsHandler = new NewsHandler(this);
        commentHandler.setOnErroListener(this);
        newsHandler.setOnErroListener(this);
        // Creates the adapter with an empty list so that setData can append later pages.
        setData(new ArrayList<CommentBean>());

        detailType = getIntent().getIntExtra("detailType", 0);
        // The progress dialog is closed by the first response or by work4Error.
        showProgressDialog("加载中");
        if (detailType == 0) {
            boom = (BoomEntity) getIntent().getSerializableExtra("boom");
            if (boom == null) {
                // There is nothing to show without a post, so the screen closes.
                finish();
            } else {
                doHttp(6001);
                initParam();
            }
        } else {
            id = getIntent().getStringExtra("id");
            doHttp(5012);
            // The header stays hidden until the fetched post has been filled in.
            mListHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call installs a new adapter; later calls append to the adapter's inner list, which
     * is how comment pages accumulate.
     */
    private void setData(List<CommentBean> data) {
        if (adapter == null) {
            adapter = new BoomDetailCommentAdapter(mContext, data);
            mListView.setAdapter(adapter);
        } else {
            adapter.getAdapter().getList().addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        Button btWriteComment = (Button) findViewById(R.id.btWriteComment);
        ViewUtils.addCornerRadius(btWriteComment, Color.WHITE, CommonUtil.dip2px(5f));
        btWriteComment.setOnClickListener(this);
        item_comment_ll = (LinearLayout) findViewById(R.id.comment_layout);
        mListView = (XListView) findViewById(R.id.mListView);
        // The header is added here, before initData calls setAdapter, which ListView on older
        // platform versions requires.
        initHeadStyle();
        addPullLoad2XListView(mListView);
        // 点击评论
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果点击的是header，不进行操作
                if (!checkLoginState() || position == 1) return;

                CommentBean bean = (CommentBean) parent.getAdapter().getItem(position);
                // Replies to the user's own comments, matched by the stored user_id, are refused.
                if (bean.getUid().equals(LSharePreference.getInstance(mContext).getString("user_id", ""))) {
                    T.ss("不能回复自己哦~");
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // A click recorded in UserClickSpan.clickTime less than 500 ms earlier suppresses
                // the reply, so a tap on a name span inside the row does not also open the dialog.
                if (Math.abs(UserClickSpan.clickTime - currentTime) >= 500) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(SHOW_COMMENT_VIEW_REBACK, position, view.getMeasuredHeight(), bean).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 为ListView添加上拉加载功能
     *
     * @param listView
     */
    protected void addPullLoad2XListView(XListView listView) {
        // Only load-more is enabled; onRefresh is empty, so pull-to-refresh stays off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    private void initHeadStyle() {
        // header
        mListHeaderView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_boom_detail, null, false);

        mBoomLine = (ImageView) mListHeaderView.findViewById(R.id.iv_boom_line);
        user_head = (CircleCornerImageView) mListHeaderView.findViewById(R.id.user_head);
        user_name = (TextView) mListHeaderView.findViewById(R.id.user_name);
        item_time = (TextView) mListHeaderView.findViewById(R.id.item_time);
        item_content = (TextView) mListHeaderView.findViewById(R.id.item_content);
        images_layout = (LinearLayout) mListHeaderView.findViewById(R.id.images_layout);
        flVideoContent = (FrameLayout) mListHeaderView.findViewById(R.id.flVideoContent);
        ivVideoCover = (ImageView) mListHeaderView.findViewById(R.id.ivVideoCover);
        item_address = (TextView) mListHeaderView.findViewById(R.id.item_address);
        item_good = (TextView) mListHeaderView.findViewById(R.id.item_good);
        item_comments = (TextView) mListHeaderView.findViewById(R.id.item_comments);

        mBoomShare = (TextView) mListHeaderView.findViewById(R.id.tv_boom_share);

        user_head.setOnClickListener(this);
        mBoomShare.setOnClickListener(this);
        item_good.setOnClickListener(this);
        item_address.setOnClickListener(this);
        item_comments.setOnClickListener(this);
        ivVideoCover.setOnClickListener(this);

        mListView.addHeaderView(mListHeaderView);
    }


    /**
     * Each image's original URL is wrapped in a map under "data", and the list goes with the
     * tapped index to BigPictureActivity, so the viewer shows original images even where the grid
     * used the other field.
     */
    private void skipTo(Context context, List<BoomEntity.Images> imgs, int tag) {
        Bundle extras = new Bundle();
        ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
        for (BoomEntity.Images str : imgs) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("data", str.getOriginImage());
            images.add(map);
        }
        extras.putSerializable("data", images);
        BigPictureActivity.skipTo(context, images, tag, false);
    }

    @Override
    public void onBackPressed() {
        // Skipped when no post was loaded, in which case the caller gets no result data.
        if (boom != null) {
            Intent intent = new Intent();
            // The list position from the launching intent is sent back so the caller can update
            // that row with the new counts and praise state.
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("commentCnt", boom.getCommentCnt());
            intent.putExtra("priseCnt", boom.getPraiseNum());
            intent.putExtra("isGood", boom.isGood);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btWriteComment:
                if (checkLoginState())
                    mHandler.obtainMessage(SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG).sendToTarget();
                break;
            case R.id.item_address:
                // Builds a web navigation URL with the post's longitude, latitude and address as
                // the destination and opens it in an in-app web view titled with the author's
                // name.
                String url = String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY",
                        boom.getLongitude(), boom.getLatitude(), boom.getAddress());
                startActivity(SimpleWebViewActivity.getSelfIntent(this, url, boom.getUserName()));
                break;
            case R.id.item_good:
                // A post already praised or marked bad cannot be praised again.
                if (boom.isGood || boom.isBad) {
                    T.ss("您已经赞过");
                    return;
                }
                // The count, icon and flag change right away, without waiting for the 6004 reply.
                doHttp(6004);
                boom.setPraiseNum(boom.getPraiseNum() + 1);
                boom.isGood = true;
                item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
                item_good.setText(boom.getPraiseNumStr());
                AnimationTools.scaleAnimation(item_good);
                break;
            case R.id.ivVideoCover:
                startActivity(ActPreviewVideosAndroid.getSelfIntent(this, boom.getVideoInfo().getVideoUrl(), boom.getVideoInfo().getVideoCoverUrl(), false));
                break;
            case R.id.tv_boom_share:
                ShareUtil.getInstance(this).showShare(11, boom.getTipoffId(), boom.getContent(), null);
                break;
            case R.id.user_head:
                startActivityForResult(new Intent(this, ActPersonalDetail.class).putExtra("UID", boom.getUid()), 22);
                break;
        }
    }

    /**
     * Reads the stored user_id; when it is empty, the method opens the login screen and returns
     * false so the caller stops.
     */
    private boolean checkLoginState() {
        boolean result = true;
        String userId = LSharePreference.getInstance(this).getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            result = false;
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
        }
        return result;
    }

    /**
     * Each type builds a JSON request and passes the same number as the request id, which comes
     * back in onResultHandler; 5012 goes through newsHandler and the rest go through
     * commentHandler.
     */
    private void doHttp(int type) {
        LReqEntity req;
        String jsonStr;
        switch (type) {
            //查询详情
            case 5012:
                jsonStr = JsonUtils.toJson(new BoomDetailReq("" + id));
                req = new LReqEntity(Common.URL_QUERY_BOOM_DETAIL, null, jsonStr);
                newsHandler.request(req, 5012);
                break;
            case 6001:
                // seqence is the paging cursor; onLoadMore advances it before calling here.
                jsonStr = JsonUtils.toJson(new QueryCommentListReq(boom.getTipoffId(), "6", "1", seqence));
                req = new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr);
                commentHandler.request(req, 6001);
                break;
            case 6002:
                if (boom == null) break;
                // Reads the text straight from the dialog, which is cleared only after a
                // successful response.
                jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(), "6", commentsDialog.getCommentInputText()));
                req = new LReqEntity(Common.URL_COMMENT, null, jsonStr);
                commentHandler.request(req, 6002);
                break;
            case 6003:
                // The reply carries the target comment's user name, uid, object id and text from
                // mCurrentCmtBean.
                jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(), "6", commentsDialog.getCommentInputText(), mCurrentCmtBean.getUserName(), mCurrentCmtBean.getUid(), mCurrentCmtBean.getObjectId(), mCurrentCmtBean.getComment()));
                req = new LReqEntity(Common.URL_COMMENT_TO_COMMENT, null, jsonStr);
                commentHandler.request(req, 6003);
                break;
            case 6004:
                jsonStr = JsonUtils.toJson(new GoodBadReq(1, 0, boom.getTipoffId()));
                req = new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr);
                commentHandler.request(req, 6004);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // Every response first closes the progress dialog and stops the list's load-more and
        // refresh indicators.
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        switch (requestId) {
            case 5012:
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    // A value of 501001 in arg2 closes the screen, and any failure that carries a
                    // message shows its text.
                    if (msg != null && msg.getArg2() == 501001) {
                        finish();
                    }
                    if (msg != null) T.ss(msg.getStr());
                    return;
                }
                BoomDetailResp resp = (BoomDetailResp) msg.getObj();
                // The fetched post replaces boom, so later actions use the server data.
                boom = resp.data;
                if (boom != null) {
                    initParam();
                    doHttp(6001);
                    mListHeaderView.setVisibility(View.VISIBLE);
                }
                break;
            case 6001:
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    break;
                }
                CommentListResp resp2 = (CommentListResp) msg.getObj();
                // An empty or missing page only changes the footer text, and nothing is appended.
                if (resp2.data == null || resp2.data.isEmpty()) {
                    mListView.setFootText("已经没有更多记录了");
                    break;
                }
                setData(resp2.data);
                break;
            case 6002:
            case 6003:
                if (msg == null || msg.getArg1() != 0) {
                    if (msg != null) T.ss(msg.getStr());
                    break;
                }
                T.ss("评论成功");
                // 积分
                IntegralOperateHandler.getInstance().request(9);
                CommentResp resp3 = (CommentResp) msg.getObj();
                if (resp3 != null && resp3.data != null) {
                    // For a new comment, the author, text and time are filled locally from stored
                    // user data and the dialog because the entry is displayed at once; reply data
                    // is inserted as returned.
                    if (commentType == 2) {                         // 评论
                        resp3.data.setUid(sp.getString("user_id"));
                        resp3.data.setUserName(sp.getString("user_name"));
                        resp3.data.setHarContent(commentsDialog.getCommentInputText());
                        resp3.data.setUserImage(sp.getString("user_head_url"));
                        // Uses the pattern yyyy-MM-dd HH:mm:ss, so a time of 2:05 PM is written as
                        // 14:05:00.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String createTime = formatter.format(curDate);
                        resp3.data.setCreatedTime(createTime);
                    }
                    boom.setCommentCnt(boom.getCommentCnt() + 1);
                    item_comments.setText(boom.getCommentCntStr());
                    // 回复完成后归为普通评论数据，加之处理回复你所评论信息
                    commentType = 2;
                    // Cleared only after the text has been copied into the new entry above.
                    commentsDialog.setCommentInputText("");
                    // Inserted at index 0 so the new comment appears first.
                    adapter.getAdapter().getList().add(0, resp3.data);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 6004:
                if (msg != null && msg.getArg1() == 0) {
                    // On success the praise is recorded locally, and initParam checks that record
                    // when the post is shown again.
                    BoomCacheManager.getInstance().updateBoomGood(boom.tipoffId, 1);
                    // 积分
                    IntegralOperateHandler.getInstance().request(3);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Without a post there is nothing to page, so the footer stops at once.
        if (boom == null) {
            mListView.stopLoadMore();
            return;
        }
        // When comments are loaded, the cursor becomes the seqence of the last one; when none are
        // loaded, it keeps its current value.
        if (adapter != null && adapter.getAdapter().getList().size() > 0) {
            seqence = String.valueOf(((CommentBean) adapter.getAdapter().getList().get(adapter.getAdapter().getList().size() - 1)).getSeqence());
        }
        doHttp(6001);
    }

    @Override
    public void work4Error(int requestId) {
        mListView.stopLoadMore();
        dismissProgressDialog();
    }
}
