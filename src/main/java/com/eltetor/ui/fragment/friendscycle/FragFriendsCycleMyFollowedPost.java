/*
 * Shows a paged list of posts from followed users, fetched from the server and merged into a
 * BoomAdapter. Each post's like state is read from the local cache, and every received page is
 * saved to that cache in the background. requestData builds the request from dataLoadType, which
 * reload, pull refresh or load more sets just before each call. onResultHandler and work4Error
 * then handle the reply under request id 13501. Row actions come back from the adapter as Messages
 * to mHandler, which opens detail, profile, share, map or the comment dialog; detail and profile
 * results return through onActivityResult to patch one row or reload.
 */
package com.eltetor.ui.fragment.friendscycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.adapter.communication.BoomAdapter;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AsyncManager;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注
 */
public class FragFriendsCycleMyFollowedPost extends LFragment implements MHandler.OnErroListener,XListView.IXListViewListener{

    private RelativeLayout rlRoot;
    private XListView lvListView;
    private DataLoadStateView dsDataLoadStateView;
    private BoomAdapter adtList;
    /**
     * Chooses how the next response is merged; each caller sets it just before requestData, and
     * onResultHandler reads it again when the reply arrives.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
    private FollowHandler requetHandler;
    private CommentsDialog commentsDialog;
    /**
     * Holds a copy of the last reply or comment message so the comment dialog can read its what,
     * arg1 and obj after the handler has returned.
     */
    private Message msgTemp = new Message();//传递给评论板过渡消息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview, container,
                false);
        // initData runs before requestData because the request goes through the requetHandler
        // created there; initView also precedes it because the reply callbacks touch the list and
        // state views.
        initData();
        initView(view);
        requestData();

        return view;

    }

    private void initData() {
        requetHandler = new FollowHandler(this);
        requetHandler.setOnErroListener(this);
        // The result is discarded; the call only touches the BoomCacheManager singleton once
        // during setup.
        BoomCacheManager.getInstance().isPrised("");//测试加载DB
    }

    private void initView(View view) {
        rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
        dsDataLoadStateView = (DataLoadStateView) view.findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);
        lvListView = (XListView) view.findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
        lvListView.setDivider(null);
        lvListView.setDividerHeight(0);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's own adapter, so position is used unchanged
                // here and is passed to the detail screen, which returns it through
                // onActivityResult under request code 88.
                BoomEntity bean = (BoomEntity) parent.getAdapter().getItem(position);
                startActivityForResult(new Intent(getActivity(), BoomDetailActivity.class).putExtra("boom", bean)
                        .putExtra("position", position), 88);

            }
        });
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    requestData();
                    break;
            }

        }
    };


    private void requestData() {
        // pageSize acts as an offset of rows already shown: reload and pull refresh send 0, while
        // load more sends the adapter count, so with 20 rows loaded the request carries 20.
        int pageSize = 0;
        if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
            pageSize = adtList == null ? 0 : adtList.getCount();
        }

        // The blocking progress dialog appears only for a full reload while the fragment is
        // visible; pull refresh and load more rely on the list's own header and footer indicators.
        if (isVisible && dataLoadType == EnumConstant.DataLoadType.reLoad) {
            showProgressDialog("请求中...");
        }

        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", pageSize);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 13501 tags this request so that onResultHandler picks the matching branch.
        requetHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_NEWEST_POSTS, null, jsonStr),
                13501);

    }

    public void reloadContentData() {
        dataLoadType = EnumConstant.DataLoadType.reLoad;
        requestData();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onRefresh() {
        dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        requestData();
    }

    @Override
    public void onLoadMore() {
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        requestData();
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Every reply, success or not, clears the progress dialog, the load-state view and both
        // list indicators before the result is read.
        dismissProgressDialog();
        dsDataLoadStateView.onGone();
        lvListView.stopLoadMore();
        lvListView.stopRefresh();
        switch (requestId) {
            case 13501:
                // A missing message, a missing payload or a nonzero arg1 counts as failure; during
                // load more it is reported as no more data, otherwise the server's text is shown.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else if (msg != null) {
                        T.ss(msg.getStr());
                    }
                } else {
                    CommonListResp<BoomEntity> resp = (CommonListResp<BoomEntity>) msg.getObj();
                    // A successful but empty page leaves the list as it is and shows no message.
                    if (resp.data != null && resp.data.size() > 0) {
                        lvListView.setVisibility(View.VISIBLE);
                        // The first non-empty page creates the adapter and wires mHandler so row
                        // actions reach this fragment; later pages are appended for load more and
                        // replace the list for reload or pull refresh.
                        if (adtList == null) {

                            adtList = new BoomAdapter(getActivity(), resp.data);
                            adtList.setHandler(mHandler);
                            lvListView.setAdapter(adtList);
                        } else {
                            if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                                adtList.getAdapter().getList().addAll(resp.data);
                            } else {
                                adtList.getAdapter().getList().clear();
                                adtList.getAdapter().getList().addAll(resp.data);
                            }
                        }
                        // Each entity is looked up at most once. Posts with a nonzero praise count
                        // that are not yet judged read isGood from the cache, posts with no praise
                        // keep their own isGood, and all of them are then marked judged.
                        for (BoomEntity boomEntity : adtList.getAdapter().getList()) {//对比本地缓存，耗时，优化考虑批量对比
                            if (boomEntity.getPraiseNum() != 0) {//有赞
                                if (!boomEntity.isJudgedGood) {
                                    boomEntity.isGood = BoomCacheManager.getInstance().isPrised(boomEntity.tipoffId);
                                }
                            }
                            boomEntity.isJudgedGood = true;
                        }
                        adtList.notifyDataSetChanged();
                        // Only the newly received page is written to the cache, not the whole
                        // merged list.
                        saveBoom(resp.data);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        lvListView.stopLoadMore();
        lvListView.stopRefresh();
        if (adtList == null) {
            dsDataLoadStateView.onReLoad();
        }
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://回复他人
                case 2://进入评论
                    // A Message handed to a Handler is recycled after dispatch, so its fields are
                    // copied into msgTemp for the dialog to use later.
                    msgTemp.copyFrom(msg);
                    showCommentLayout();
                    break;
                case 3://进入动态
                    startActivityForResult(new Intent(getActivity(), BoomDetailActivity.class).putExtra("boom",
                            (BoomEntity) msg.obj).putExtra("position", msg.arg1), 88);
                    break;
                case 4://分享
                    ShareUtil.getInstance(getActivity()).showShare(11, ((BoomEntity) msg.obj).getTipoffId(), ((BoomEntity) msg.obj).getContent(), null);
                    break;

                case 5://个人详情
                    BoomEntity bean = (BoomEntity) msg.obj;
                    startActivityForResult(new Intent(getActivity(), ActPersonalDetail.class).putExtra("UID", bean.getUid
                            ()), 22);
                    break;
                case 6://清除输入
                    // commentsDialog exists only after showCommentLayout has run once for case 1
                    // or 2.
                    commentsDialog.setCommentInputText("");
                    break;


                case 7://地图
                    BoomEntity boomEntity = (BoomEntity) msg.obj;
                    // A post with either coordinate exactly zero is treated as having no location,
                    // and nothing opens.
                    if (boomEntity.getLatitude() != 0.0 && boomEntity.getLongitude() != 0.0) {
                        // The URL takes longitude before latitude, then the address as the
                        // destination name; the page opens in a web view titled with the poster's
                        // name.
                        String url = String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY"
                                , boomEntity.getLongitude(), boomEntity.getLatitude(), boomEntity.getAddress());
                        startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), url, boomEntity.getUserName()));
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 22:
                // Code 22 is the profile screen; any OK result from it triggers a full reload.
                if (resultCode == Activity.RESULT_OK) {
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    requestData();
                }
                break;
            case 88:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        /***动态详情页返回的数据**/
                        int position = data.getIntExtra("position", 0);
                        int commentNum = data.getIntExtra("commentCnt", 0);
                        int praiseNum = data.getIntExtra("priseCnt", 0);
                        boolean isGood = data.getBooleanExtra("isGood", false);
                        BoomEntity bean = (BoomEntity) adtList.getItem(position - 1);
                        // Fields are copied only when the like state or the comment count differs
                        // from the row's current values.
                        if (!(bean.isGood == isGood && bean.getCommentCnt() == commentNum)) {//有改变时才更新
                            bean.setCommentCnt(commentNum);
                            bean.setPraiseNum(praiseNum);
                            bean.isGood = isGood;
                        }
                        adtList.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void saveBoom(final List<BoomEntity> boomList) {
        // The cache write is handed to AsyncManager as a DbTask, and onOK does nothing on
        // completion.
        AsyncManager.executTask(new AsyncManager.DbTask() {
            @Override
            public void onExecut() {
                BoomCacheManager.getInstance().saveBoom(boomList);
            }

            @Override
            public void onOK() {

            }
        });
    }

    /**
     * 评论框
     */
    private void showCommentLayout() {
        // The dialog and its send listener are built once; the listener reads msgTemp when send is
        // pressed, so it always acts on the most recently copied message.
        if (commentsDialog == null) {
            commentsDialog = new CommentsDialog();
            commentsDialog.setOnSendListener(new CommentsDialog.OnSendListener() {
                @Override
                public void onSend(final String content) {
                    if (adtList != null) {
                        // what 2 posts a comment on the post at arg1; any other value is treated
                        // as a reply to the CommentBean held in obj.
                        final BoomEntity bean = (BoomEntity) adtList.getItem(msgTemp.arg1);
                        if (msgTemp.what == 2) {//动态评论
                            adtList.doHttpToComment(bean, content);
                        } else {//回复他人
                            adtList.doHttpToReplay(bean, (CommentBean) msgTemp.obj, content);
                        }
                    }
                }
            });
        }

        // The hint is refreshed on every show: a plain comment label for what 2, otherwise the
        // reply label followed by the name of the user being answered.
        if (msgTemp.what == 2) {
            commentsDialog.setCommentInputHint("评论");
        } else {
            CommentBean commentBean = ((CommentBean) msgTemp.obj);
            commentsDialog.setCommentInputHint("回复:" + commentBean.getUserName());
        }
        commentsDialog.show(getFragmentManager(), "CommentsDialog");

    }

}
