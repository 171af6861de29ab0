/*
 * Shows a news photo atlas as swipeable pages, with share, comment, collect and reload controls.
 * onLCreate first runs initData, which records the open time and reads the NewsEntity from the
 * "news" extra; it then binds the views and requests the atlas detail as request 5016. The reply
 * fills atlasInfos, which the pager adapter, the page-change listener and the share action all
 * read. Each page is a FragAtlasDetail whose taps toggle the top and bottom bars. Collecting
 * updates local state before requests 1011 or 1012 reach the server, and leaving the screen sends
 * a retention log (7003) and returns the counts and the collected state to the caller.
 */
package com.eltetor.ui.activity.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsDetailEntity;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CollectNewsReq;
import com.eltetor.http.request.LogReq;
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.response.NewsDetailResp;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.fragment.news.FragAtlasDetail;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;
import com.eltetor.utils.ViewUtils;

import java.util.List;

public class ActNewsAtlasDetail extends LActivity implements MHandler.OnErroListener {

    /**
     * Read from the "news" extra, this supplies the ids for every request and carries the comment
     * count and the collected flag back when the screen closes.
     */
    private NewsEntity mNewsEntity;
    private ViewPager vpViewPager;
    private PagerAdapter pagerAdapter;
    private ImageButton ibBack;
    private ImageView ivComments, ivReload,ivCollection, ivShare;
    private TextView tvImageDescription, tvCommentCount;
    private RelativeLayout rlRoot;
    private RelativeLayout rlTop;
    private LinearLayout llBottom;
    private FrameLayout flContent;
    private Button btEditComment;
    private NewsCacheManager newsCacheManager;
    private NewsHandler newsHandler;
    private LogHandler logHandler;          // 新闻详情需要统计用户留存时间
    /**
     * Set in initData; the gap between this time and the back press is sent as the retention
     * duration.
     */
    private long startTime;

    /**
     * This is null until the detail reply arrives, and while it is null the adapter reports 0
     * pages.
     */
    private List<NewsDetailEntity.AtlasInfo> atlasInfos;

    private UserHandler userHandler;        // 收藏与取消收藏的请求

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivShare:
                    // The share link is built from the share base URL and the news id, so id 42
                    // gives base/mNewsShare/42.html. The first atlas image is the share picture
                    // when the list is loaded and non-empty; otherwise no image is passed.
                    String webZero = String.format("%s/mNewsShare/%s.html",Common.SHARE_BASE_URL, mNewsEntity.getId());
                    if (atlasInfos!=null && atlasInfos.size()>0)
                        ShareUtil.getInstance(ActNewsAtlasDetail.this).showShare(mNewsEntity.getTitle(),webZero,atlasInfos.get(0).getAtlasImgs(),0);
                    else
                        ShareUtil.getInstance(ActNewsAtlasDetail.this).showShare(mNewsEntity.getTitle(),webZero,null,0);
                    break;

                // The comment icon and the edit-comment button both open the comment screen.
                case R.id.ivComments:
                case R.id.btEditComment:
                    skip2Comment();
                    break;

                case R.id.ivCollection:
                    doCollectOrCancelByHttp();
                    break;

                // This retries the detail request, and doHttp hides the icon again before sending.
                case R.id.ivReload:
                    doHttp(5016);
                    break;

                case R.id.ibBack:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Each page fragment receives this callback, so a tap inside a page reaches the activity.
     */
    public static interface OnSubTouchEventListener {
        public void onClick();
        public void onTouch(MotionEvent event);
    }

    private OnSubTouchEventListener mOnSubTouchEventListener = new OnSubTouchEventListener() {
        @Override
        public void onClick() {
            // Both bars toggle together, based on the top bar's visibility, which hides or
            // restores all controls around the image.
            if (rlTop.getVisibility() == View.VISIBLE) {
                llBottom.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);
            } else {
                llBottom.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            }
        }

        // Touch events are ignored here.
        @Override
        public void onTouch(MotionEvent event) {
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_news_atlas_detail);

        // This must run before the views are bound, because the star check below reads
        // mNewsEntity.
        initData(); // 初始化数据层

        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ivComments = (ImageView) findViewById(R.id.ivComments);
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivCollection = (ImageView) findViewById(R.id.ivCollection);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        tvImageDescription = (TextView) findViewById(R.id.tvImageDescription);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        btEditComment = (Button) findViewById(R.id.btEditComment);

        //按钮圆角
        ViewUtils.addCornerRadius(btEditComment, Color.parseColor("#3fd6d6d6"), CommonUtil.dip2px(15.0F));

        // The star starts pressed only when the entity arrives already collected; otherwise the
        // layout's default image stays.
        if (mNewsEntity.isCollected())
            ivCollection.setImageResource(R.drawable.ic_star_press);

        vpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is the 1-based page number over the total, then the trimmed caption.
                // For example, index 2 of 5 pages gives "3/5  caption".
                String string = String.valueOf(position + 1) + "/" +
                        String.valueOf(atlasInfos.size()) + "  " + atlasInfos.get(position).getAtlasExplain().trim();
                tvImageDescription.setText(string);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ibBack.setOnClickListener(mOnClickListener);
        btEditComment.setOnClickListener(mOnClickListener);
        ivComments.setOnClickListener(mOnClickListener);
        ivCollection.setOnClickListener(mOnClickListener);
        ivShare.setOnClickListener(mOnClickListener);
        ivReload.setOnClickListener(mOnClickListener);

        doHttp(5016);
    }

    private void initData() {
        startTime = System.currentTimeMillis();
        mNewsEntity = (NewsEntity) getIntent().getSerializableExtra("news");
        if (mNewsEntity == null)
            finish();

        userHandler = new UserHandler(this);
        logHandler = new LogHandler(this);
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
        newsCacheManager = NewsCacheManager.getInstance();
    }

    /**
     * The retention log is sent first. Then the result carries the position echoed from the
     * incoming intent (0 by default), the comment and praise counts, and the collected flag as 1
     * or 0.
     */
    @Override
    public void onBackPressed() {

        doHttp(7003);
        Intent intent = new Intent();
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        intent.putExtra("commentCnt", mNewsEntity.commentCnt);
        intent.putExtra("praiseCnt", mNewsEntity.praiseCnt);
        // 这里要通知前一个页面是否收藏
        intent.putExtra("isCollected", mNewsEntity.isCollected ? 1 : 0);



        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the comment screen started by skip2Comment. Its "newsCount" string
        // replaces the shown count and is parsed into the entity, so onBackPressed passes the new
        // count on.
        if (resultCode==RESULT_OK  && requestCode == 1)
        {
            String newscount = data.getStringExtra("newsCount");
            if (newscount != null)
            {
                tvCommentCount.setText(newscount);
                mNewsEntity.setCommentCnt(Integer.valueOf(newscount));
            }

        }
    }

    private void doHttp(int type) {
        String jsonStr;
        switch (type) {
            case 1011:
                // Collect and cancel send the same body, the news id and 0, to different URLs.
                jsonStr = JsonUtils.toJson(new CollectNewsReq(mNewsEntity.getId(), 0));
                userHandler.request(
                        new LReqEntity(Common.URL_COLLECTNEWS, null, jsonStr),
                        1011);
                break;

            case 1012:
                jsonStr = JsonUtils.toJson(new CollectNewsReq(mNewsEntity.getId(), 0));
                userHandler.request(
                        new LReqEntity(Common.URL_CANCEL_COLLECT, null, jsonStr),
                        1012);
                break;

            case 5016:
                // The reload icon is hidden while the request runs; a failure shows it again,
                // either through work4Error or through the else branch in onResultHandler.
                ivReload.setVisibility(View.GONE);  // 隐藏重新加载
                jsonStr = JsonUtils.toJson(new NewsDetailRequest(mNewsEntity.getAtlasId()));
                newsHandler.request(
                        new LReqEntity(Common.URL_QUERY_ATLAS_DETAIL, null, jsonStr),
                        5016);
                break;
            case 7003:
                // The stay time is the milliseconds since initData, sent as a string. For example,
                // opening at 1000 and leaving at 6500 sends "5500".
                jsonStr = JsonUtils.toJson(new LogReq(mNewsEntity.getId(), mNewsEntity.isAd, String.valueOf(System.currentTimeMillis() - startTime)));
                logHandler.request(new LReqEntity(Common.URL_USER_RETENTION_LOG, null, jsonStr),
                        7003);
                break;
        }
    }

    private void skip2Comment() {
        Intent intent = new Intent(ActNewsAtlasDetail.this, CommentsDetailActivity.class);
        // The channel type is set to "5" on this same entity before it is passed to the comment
        // screen.
        mNewsEntity.setChannelType("5");
        intent.putExtra("news", mNewsEntity);

        startActivityForResult(intent, 1);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 用于请求服务器的判断是否收藏
     * 收藏成功 | 取消收藏
     */
    private void doCollectOrCancelByHttp() {
        // The flag and the star change at once, before the server answers. A failed reply only
        // shows its message and leaves the local state as it was toggled.
        if (!mNewsEntity.isCollected()) {
            mNewsEntity.setCollected(true);
            ivCollection.setImageResource(R.drawable.ic_star_press);

            doHttp(1011);
        } else {
            mNewsEntity.setCollected(false);
            ivCollection.setImageResource(R.drawable.ic_star_white);

            doHttp(1012);
        }
    }

    @Override
    public void work4Error(int requestId) {
        // Errors reported by newsHandler show the reload icon; newsHandler is the only handler
        // given this listener.
        ivReload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();

        switch (requestId) {
            case 1011:
                if (msg != null && msg.getArg1() == 0) {
                    T.ss("收藏成功");
                    // The local news cache is marked collected (1) only after the server confirms;
                    // the cancel branch below passes 0 to clear it.
                    newsCacheManager.collectOrCancel(1, mNewsEntity.getId()); // 收藏
                } else {
                    if (msg != null)
                        T.ss(msg.getStr());
                }
                break;

            case 1012:
                if (msg != null && msg.getArg1() == 0) {
                    T.ss("取消成功");
                    // 取消收藏
                    newsCacheManager.collectOrCancel(0, mNewsEntity.getId());
                } else {
                    if (msg != null)
                        T.ss(msg.getStr());
                }
                break;

            case 5016:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    NewsDetailResp resp = (NewsDetailResp) msg.getObj();
                    if (resp != null) {

                        atlasInfos = resp.data.getAtlas();

                        // Every successful load sets a new adapter, so a reload rebuilds all pages
                        // from the fresh list.
                        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                        vpViewPager.setAdapter(pagerAdapter);

                        // The comment count and the first caption appear only when the atlas has
                        // pages. The page-change listener does not fire for the initial page, so
                        // page 1's label is set here.
                        if (atlasInfos != null && atlasInfos.size() > 0) {
                            tvCommentCount.setText(resp.data.getCommentCnt());
                            String string = "1/" + String.valueOf(atlasInfos.size()) + "  " + atlasInfos.get(0).getAtlasExplain().trim();
                            tvImageDescription.setText(string);
                        }
                    }
                } else {
                    ivReload.setVisibility(View.VISIBLE);
                    if (msg != null && msg.getStr() != null)
                        T.ss(msg.getStr());
                }
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one, and it calls
     * getItem to create a fresh fragment when a position is needed again.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the image at the same position in atlasInfos, along with the shared
            // tap listener that toggles the bars.
            FragAtlasDetail fragment = new FragAtlasDetail();
            fragment.setAsset(atlasInfos.get(position).getAtlasImgs());
            fragment.setOnSubTouchEventListener(mOnSubTouchEventListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return atlasInfos == null ? 0 : atlasInfos.size();
        }
    }
}
