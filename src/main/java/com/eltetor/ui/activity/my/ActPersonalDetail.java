/*
 * Shows another user's profile and lets the viewer follow or unfollow them. onLCreate runs setup
 * and then the detail request (id 13005), and the reply arrives in onResultHandler. A successful
 * reply stores the bean and runs updateUI, which fills the header and the follow button and builds
 * a posts/comments tab pager. The follow button sends request 13504 and flips the button's state
 * only after the server succeeds. Network errors from either handler reach work4Error, which shows
 * the reload icon. On back, the current follow state is returned to the caller only if it ended up
 * different from when the screen opened.
 */
package com.eltetor.ui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.PersonalDetailBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.handler.PersonalCenterHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.activity.friendscycle.ActFollowsFans;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.fragment.my.FragPersonalCenterComment;
import com.eltetor.ui.fragment.my.FragPersonalCenterPost;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LoginUtils;
import com.eltetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人详情信息
 *
 */
public class ActPersonalDetail extends LActivity implements MHandler.OnErroListener {

    /**
     * 跳转过来的请求码值
     */
    public static final int REQUEST_CODE = 22;

    /**
     * Starts with the title-bar colour and is made transparent in updateUI once details arrive, so
     * the header image shows through.
     */
    private Toolbar tbToolbar;

    /**
     * Assigned only in updateUI, so it stays null until the first successful detail reply; its
     * selected flag is the follow state for the whole screen.
     */
    private TextView tvFollow;
    /**
     * 刷新
     */
    private ImageView ivReload;
    /**
     * 进度条
     */
    private ProgressBar pbProgressBar;
    /**
     * 详情请求
     */
    private PersonalCenterHandler requestHandler;
    /**
     * 关注的请求
     */
    private FollowHandler followHandler;
    /**
     * 数据bean
     */
    private PersonalDetailBean bean;

    /**
     * Target user's id from INTENT_UID; sent as "id" for details and "followId" for following, and
     * passed on to both tab fragments and to the follows/fans screen.
     */
    private String uid;

    /**
     * intent传递的key
     */
    public static final String INTENT_UID = "UID";
    /**
     * 关注或是取消的标识
     */
    private boolean isFollowChanged = false;

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // The flag flips on every successful toggle, so following and then unfollowing leaves it
        // false. In that case no result is set, and the caller gets the default cancelled result.
        if (isFollowChanged) {
            // The follow button's selected state holds the current follow state, and each
            // successful toggle flips it.
            Boolean isFollowed = tvFollow.isSelected();
            Intent intent = new Intent(); //将intent返回上个页面使用
            intent.putExtra("isFollowed", isFollowed);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // initView must run before doHttp, because doHttp hides ivReload and shows pbProgressBar;
        // both are looked up in initView.
        setContentView(R.layout.act_personal_center_detail);
        initData();
        initView();
        doHttp(13005);
    }

    /**
     * @Description TODO:初始化数据
     */
    private void initData() {
        // A missing uid closes the screen with an error toast.
        uid = getIntent().getStringExtra(INTENT_UID);
        if (uid == null) {
            finish();
            T.ss("信息有误");
        }
        requestHandler = new PersonalCenterHandler(this);
        followHandler = new FollowHandler(this);
        // Both handlers send network failures to this activity's work4Error.
        requestHandler.setOnErroListener(this);
        followHandler.setOnErroListener(this);
    }

    /**
     * @Description TODO:初始化视图
     */
    private void initView() {
        tbToolbar = (Toolbar) findViewById(R.id.tbToolbar);
        tbToolbar.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the follow-state result is also set when the
                // toolbar arrow is used.
                ActPersonalDetail.this.onBackPressed();
            }
        });

        ivReload = (ImageView) findViewById(R.id.ivReload);
        // Reload always repeats the detail request (13005); it never retries a follow request.
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
    }

    /**
     * @Description TODO:更新UI
     */
    @SuppressWarnings("unused")
    private void updateUI() {

        // Views here are looked up on each call because the header content stays hidden until bean
        // holds a successful reply.
        tbToolbar.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout rlTopContent = (RelativeLayout) findViewById(R.id.rlTopContent);
        rlTopContent.setVisibility(View.VISIBLE);
        CircleImageView ivHeadIcon = (CircleImageView) findViewById(R.id.ivHeadIcon);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvFollows = (TextView) findViewById(R.id.tvFollows);
        TextView tvFans = (TextView) findViewById(R.id.tvFans);
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        TextView tvBrief = (TextView) findViewById(R.id.tvBrief);

        LinearLayout llFollows = (LinearLayout) findViewById(R.id.llFollows);
        LinearLayout llFans = (LinearLayout) findViewById(R.id.llFans);

        ViewUtils.addBorderStateList(tvFollow, 0, Color.WHITE, 0xFFCCCCCC, CommonUtil.dip2px(1), CommonUtil.dip2px(5));
        ViewUtils.addTextStateColor(tvFollow, 0xFFcccccc, Color.WHITE);

        ProjectImageLoader.loadImage(this, bean.getLogo(), ivHeadIcon);
        tvName.setText(bean.getServicePName());
        // Counts go through String.valueOf because setText(int) would treat the number as a string
        // resource id.
        tvFollows.setText(String.valueOf(bean.getFollowerService()));
        tvFans.setText(String.valueOf(bean.getServicePFollower()));

        /**
         * 是否是关注状态：0未关注，其他为已关注
         * */
        if (bean.getIsfollower() == 0) {
            // Only 0 counts as not followed; any other value, such as 1 or 2, shows the selected
            // "已关注" state.
            tvFollow.setSelected(false);
            tvFollow.setText("关注");
        } else {
            tvFollow.setSelected(true);
            tvFollow.setText("已关注");
        }

        // Without a summary, the layout's own text for tvBrief stays as it is.
        if (!TextUtils.isEmpty(bean.getSummary())) {
            tvBrief.setText("签名: " + bean.getSummary());
        }

        llFollows.setOnClickListener(mOnClickListener);
        llFans.setOnClickListener(mOnClickListener);
        tvFollow.setOnClickListener(mOnClickListener);

        // Each fragment gets its own Bundle holding uid under BUNDLE_UID. The fragment list and
        // the title list line up by index: 0 is posts, 1 is comments.
        FragPersonalCenterPost fragServiceCenterPost = new FragPersonalCenterPost();
        FragPersonalCenterComment fragPersonalCenterComment = new FragPersonalCenterComment();
        Bundle postBundle = new Bundle();
        postBundle.putString("BUNDLE_UID", uid);
        fragServiceCenterPost.setArguments(postBundle);
        Bundle commentBundle = new Bundle();
        commentBundle.putString("BUNDLE_UID", uid);
        fragPersonalCenterComment.setArguments(commentBundle);
        List<LFragment> fragments = new ArrayList<LFragment>();
        fragments.add(fragServiceCenterPost);
        fragments.add(fragPersonalCenterComment);
        List<String> titles = new ArrayList<String>();
        titles.add("帖子");
        titles.add("评论");
        TabFragmentPagerAdapter adtViewPager = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        ViewPager vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
        vpViewPager.setAdapter(adtViewPager);

        TabLayout tTabLayout = (TabLayout) findViewById(R.id.tTabLayout);
        // Fixed mode with fill gravity splits the width between the two tabs; setupWithViewPager
        // runs after setAdapter so the tabs can take the adapter's titles.
        tTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tTabLayout.setVisibility(View.VISIBLE);
        tTabLayout.setupWithViewPager(vpViewPager);

    }

    /**
     * The request id chosen here is passed to the handler and comes back as requestId in
     * onResultHandler. Reload is hidden for either request, but the progress bar is shown only for
     * the detail load.
     */
    private void doHttp(int type) {
        ivReload.setVisibility(View.GONE);
        switch (type) {
            case 13005: //请求详情信息
                pbProgressBar.setVisibility(View.VISIBLE);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", uid);
                // The map is wrapped in CommonReqParams and serialized to JSON as the request
                // body.
                String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
                requestHandler.request(new LReqEntity(Common.URL_PERSONAL_USER_DETAIL_NEW, null, jsonStr), 13005);
                break;
            // The same request is sent whether the user is following or unfollowing; the screen
            // flips its own display only after the server answers with success.
            case 13504: //关注或取消关注
                Map<String, Object> followParams = new HashMap<String, Object>();
                followParams.put("followId", uid);
                CommonReqParams followReqParams = new CommonReqParams(followParams);
                // Reuses the jsonStr variable declared in case 13005. A switch body forms one
                // scope, so the declaration is visible here even though that case's initializer
                // did not run.
                jsonStr = JsonUtils.toJson(followReqParams);
                followHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr), 13504);
                break;

            default:
                break;
        }
    }

    /*
     * @Description TODO:定义点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvFollow: //关注
                    // Sends the follow request only when LoginUtils.checkLogin returns true.
                    if (LoginUtils.checkLogin(ActPersonalDetail.this)) {
                        doHttp(13504);
                    }
                    break;
                case R.id.ivReload: //重新请求
                    doHttp(13005);
                    break;

                case R.id.llFollows: //关注
                    // The type extra tells ActFollowsFans which list to show for this uid; the
                    // fans case below differs only in that value.
                    Intent followsIntent = new Intent(ActPersonalDetail.this, ActFollowsFans.class);
                    followsIntent.putExtra("INTENT_UID", uid);
                    followsIntent.putExtra("INTENT_FOLLOWS_FANS_TYPE", ActFollowsFans.FollowFansType.follows);
                    startActivity(followsIntent);
                    break;

                case R.id.llFans: //粉丝
                    Intent fansIntent = new Intent(ActPersonalDetail.this, ActFollowsFans.class);
                    fansIntent.putExtra("INTENT_UID", uid);
                    fansIntent.putExtra("INTENT_FOLLOWS_FANS_TYPE", ActFollowsFans.FollowFansType.fans);
                    startActivity(fansIntent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Hidden for every reply, including follow replies, for which it was never shown.
        pbProgressBar.setVisibility(View.GONE);
        switch (requestId) {
            case 13005: //请求详情信息
                // Success requires a non-null message object and arg1 == 0. Any failure toasts the
                // message text and returns without showing reload.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    T.ss(msg.getStr());
                    return;
                }

                CommonBeanResp<PersonalDetailBean> resp = (CommonBeanResp<PersonalDetailBean>) msg.getObj();
                if (resp.data != null) {
                    bean = resp.data;
                    updateUI();
                } else {
                    // A successful reply with no data shows the reload icon so the user can ask
                    // again.
                    ivReload.setVisibility(View.VISIBLE);
                }
                break;
            case 13504: //关注或取消关注
                if (msg == null || msg.getArg1() != 0) {
                    T.ss(msg.getStr());
                    return;
                }

                // Text and selection are swapped together. For example, if the button was
                // selected, it becomes "关注" and unselected.
                isFollowChanged = !isFollowChanged;
                if (tvFollow.isSelected()) {
                    tvFollow.setText("关注");
                } else {
                    tvFollow.setText("已关注");
                }
                tvFollow.setSelected(tvFollow.isSelected() ? false : true);
                break;
            default:
                break;
        }
    }

    /**
     * Reached on network failure for either request; reload then shows, and it re-requests details
     * only.
     */
    @Override
    public void work4Error(int requestId) {
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }
}
