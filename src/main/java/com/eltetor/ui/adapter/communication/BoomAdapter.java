/*
 * Binds each community post to a recycled list row: author picture and name, time, text, either a
 * short video's cover or a grid of picture thumbnails, place, praise and comment counts, and the
 * post's comments with clickable names. getView fills the row through a cached ViewHolder, records
 * the row view under its position with addConvertView, and wires clicks either to the inner Click
 * class or to anonymous listeners. Praise, comment and reply requests go out through
 * commentHandler and come back to onResultHandler by request id, which updates the item and the
 * local cache. Deleting goes through the NotifycationHandler given to setNotifyHandler. Screen
 * actions are only posted to the Handler given to setHandler, and are dropped while it is null.
 */
package com.eltetor.ui.adapter.communication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.DelReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.response.CommentResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.UserClickSpan;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.AsyncManager;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of community posts (latest, followed, service tab): author, text, pictures or a short
 * video's cover, place, praise, comments with replies and share. Praise, comments and replies are
 * sent from here (CommentHandler); what the screen must do (open the comment box, the detail, the
 * author, the map, share) goes to the Handler set with setHandler as messages 1-7.
 */
public class BoomAdapter extends LBaseAdapter<BoomEntity> implements MHandler.OnErroListener
{
    public static final int COMMENT_ITEM_DATA = 16;
    LayoutInflater inflater = null;
    /**
     * Row mode fixed at construction: 1 makes changeColor show the rank badge, 2 makes getView
     * show the delete icon and hide the time, and -1 (the two-argument constructor) shows neither.
     */
    private int boomType = -1;
    /**
     * Carries the tipoffid of the post being praised with the praise request, so case 6004 in
     * onResultHandler can read it back from the result's map.
     */
    Map<String, Object> backParams = new HashMap<String, Object>();
    /**
     * Click type for the comment count; Click.onClick answers it by posting message 2.
     */
    private static final int COMMENT_TYPE = 3;
    /**
     * Sends the praise (id 6004), comment (6002) and reply (6003) requests, whose results are
     * handled in onResultHandler under those ids.
     */
    CommentHandler commentHandler;

    public void initHandler(CommentHandler handler)
    {

    }

    /**
     * Must be set before a delete is confirmed, because dohttp sends the delete request through
     * this handler.
     */
    public void setNotifyHandler(NotifycationHandler handler)
    {
        this.mNotifyHandler = handler;
    }

    /**
     * One per inflated row, kept as the row's tag so a recycled row reuses its looked-up views
     * instead of calling findViewById again.
     */
    public static class ViewHolder
    {
        CircleImageView user_head;
        TextView user_name;
        TextView item_time, item_content, item_address, item_good, item_level;
        TextView item_comments;
        TextView tv_comment_share;
        ImageView iv_del_boom;
        LinearLayout item_comment_ll;
        LinearLayout item_layout;
        LinearLayout images_layout;
        Button item_show_all_comment;
        ImageView iv_boom_line;
        View item_divider;
        FrameLayout flVideoContent;
        ImageView ivVideoCover;

    }

    Context context;
    /**
     * 加载网络图片
     */
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /** The plain list (no rank badges, no delete icon). */
    public BoomAdapter(Context context, List<BoomEntity> lstData)
    {
        this(context, lstData, -1);
    }

    /**
     * boomType picks the row mode (see the field). The CommentHandler is built with this adapter
     * so request results come back here.
     */
    public BoomAdapter(Context context, List<BoomEntity> lstData, int boomType)
    {
        super(context, lstData, true);
        this.context = context;
        imageLoader = getAdapter().getImageLoader();
        options = getAdapter().getImageOptions(R.drawable.boom_header_default);
        inflater = LayoutInflater.from(context);
        sp = LSharePreference.getInstance(context);
        this.boomType = boomType;
        commentHandler = new CommentHandler(this);
    }

    /**
     * Rows are recycled, so every branch below must set or reset each view it touches; anything
     * left unset keeps the previous post's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.boom_list_item, null);
            mHolder = new ViewHolder();
            mHolder.user_head = (CircleImageView) convertView.findViewById(R.id.user_head);
            mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            mHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
            mHolder.images_layout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            mHolder.item_address = (TextView) convertView.findViewById(R.id.item_address);
            mHolder.item_good = (TextView) convertView.findViewById(R.id.item_good);
            mHolder.item_comments = (TextView) convertView.findViewById(R.id.item_comments);
            mHolder.item_comment_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_item_comment_ly);
            mHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            mHolder.item_show_all_comment = (Button) convertView.findViewById(R.id.btn_show_all_comments);
            mHolder.tv_comment_share = (TextView) convertView.findViewById(R.id.tv_comment_share);
            mHolder.iv_del_boom = (ImageView) convertView.findViewById(R.id.iv_del_my_boom);
            mHolder.iv_boom_line = (ImageView) convertView.findViewById(R.id.iv_boom_line);
            mHolder.item_divider = convertView.findViewById(R.id.item_divider);
            mHolder.item_level = ((TextView) convertView.findViewById(R.id.item_level));
            mHolder.flVideoContent = (FrameLayout) convertView.findViewById(R.id.flVideoContent);
            mHolder.ivVideoCover = (ImageView) convertView.findViewById(R.id.ivVideoCover);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final BoomEntity boom = (BoomEntity) getItem(position);
        // Besides the theme colours and rank badge, changeColor also rebuilds the comment list for
        // this post.
        changeColor(mHolder, boom, position);
        if (!TextUtils.isEmpty(boom.getHeadImage()))
        {
            Picasso.with(context).load(boom.getHeadImage()).into(mHolder.user_head);
        } else
        {
            // Cancelling first stops a still-pending Picasso load for the post this row showed
            // before from replacing the default picture afterwards.
            Picasso.with(context).cancelRequest(mHolder.user_head);
            mHolder.user_head.setImageResource(R.drawable.boom_header_default);
        }
        if (!TextUtils.isEmpty(boom.getUserName()))
        {
            mHolder.user_name.setText(boom.getUserName());
        } else
        {
            mHolder.user_name.setText(context.getResources().getString(R.string.no_tipoff_location_username));
        }
        if (!TextUtils.isEmpty(boom.getAddress()))
        {
            mHolder.item_address.setText(boom.getAddress());
        } else
        {
            mHolder.item_address.setText(context.getResources().getString(R.string.no_tipoff_location));
        }
        // Only mode 2 changes these views, and the adapter keeps one mode for its whole life, so
        // recycled rows never need them switched back.
        if (boomType == 2)
        {
            mHolder.iv_del_boom.setVisibility(View.VISIBLE);
            mHolder.item_time.setVisibility(View.GONE);
        }
        mHolder.item_time.setText(boom.getDate());
        mHolder.item_content.setText(boom.getContent());
        mHolder.item_good.setText(boom.getPraiseNumStr());
        mHolder.item_comments.setText(boom.getCommentCntStr());
        // isGood is set locally by a praise tap (Click case 0), so the pressed icon shows at once
        // without waiting for the server.
        if (boom.isGood)
        {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
        } else
        {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
        }

        // Hidden first so a recycled row that showed a video does not keep it when this post has
        // pictures or nothing.
        mHolder.flVideoContent.setVisibility(View.GONE);
        if (boom.getVideoInfo() != null && !TextUtils.isEmpty(boom.getVideoInfo().getVideoUrl()))
        {
            // 短视频：只显示封面（横 170x110dp，竖 120x155dp），点开整条进入详情
            mHolder.images_layout.setVisibility(View.GONE);
            mHolder.flVideoContent.setVisibility(View.VISIBLE);
            // The cover's box follows the video's shape. For example, a 1280x720 video is
            // landscape and gets 170x110 dp, while 720x1280 gets 120x155 dp. Equal sides count as
            // portrait.
            boolean landscape = boom.getVideoInfo().getWidth() > boom.getVideoInfo().getHeight();
            mHolder.ivVideoCover.setLayoutParams(new FrameLayout.LayoutParams(CommonUtil.dip2px(landscape ? 170 : 120),
                    CommonUtil.dip2px(landscape ? 110 : 155)));
            ProjectImageLoader.loadImage(context, boom.getVideoInfo().getVideoCoverUrl(), mHolder.ivVideoCover);
        } else if (boom.getImages() != null && !boom.getImages().isEmpty())
        {
            mHolder.images_layout.setVisibility(View.VISIBLE);
            // Clears the thumbnails left by the previous post on this recycled row before adding
            // new ones.
            mHolder.images_layout.removeAllViewsInLayout();
            if (boom.getImages().size() == 1)
            {
                ImageView iv = new ImageView(context);
                // The tag is the picture's index, which skipTo uses as the first picture to show.
                // A single picture is always index 0.
                iv.setTag(0);
                // A single picture keeps its own size, loaded from the origin image, while several
                // are cut to equal square cells below.
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                CommonUtil.setMargins(iv, 5, 5, 5, 5);

                MApplication.get().getFinalBitmap().display(iv, boom.getImages().get(0).getOriginImage());
                final List<BoomEntity.Images> imgs = boom.getImages();

                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        skipTo(context, imgs, (Integer) v.getTag());
                    }
                });
                mHolder.images_layout.addView(iv);
            }else {
            	 ImageView iv = null;
                 LinearLayout ll_child = null;
                 boolean needNewObject = false;
                 // Builds rows of three. For 5 pictures: i=0 starts a row, i=2 closes it
                 // ((2+1)%3==0), i=3 starts a new row, and i=4 closes it as the last index. The
                 // result is rows of 3 and 2.
                 for (int i = 0; i < boom.getImages().size(); i++) {
                         if (i %3== 0 || needNewObject) {
                                 needNewObject = false;
                                 
                                 ll_child= new LinearLayout(context);
                                 
                                 ll_child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                         }
                         
                         iv = new ImageView(context);
                         
                         iv.setTag(i);
                         // Each cell is a square one third of the screen width less getPx(94). For
                         // example, with a 1080-pixel screen and a getPx(94) of 282, each side is
                         // (1080-282)/3 = 266 pixels.
                         iv.setLayoutParams(new LinearLayout.LayoutParams((CommonUtil.getDisWidth()-CommonUtil.getPx(94))/3, (CommonUtil.getDisWidth()-CommonUtil.getPx(94))/3));
                         CommonUtil.setMargins(iv, 5, 5, 5, 5);

                         MApplication.get().getFinalBitmap().display(iv, boom.getImages().get(i).getImage());
                         final List<BoomEntity.Images> imgs = boom.getImages();
                         
                         iv.setScaleType(ImageView.ScaleType.FIT_XY);

                         iv.setOnClickListener(new View.OnClickListener()
                         {
                                 @Override
                                 public void onClick(View v) 
                                 {
                                         skipTo(context, imgs, (Integer) v.getTag());
                                 }
                         });
                         ll_child.addView(iv);
                         
                         
                         // A row is added to images_layout only when it is full or holds the last
                         // picture, so a partial last row is still shown.
                         if ((i != 0 && (i + 1) % 3 == 0) || i == boom.getImages().size() - 1) {
                                 needNewObject = true;
                                 mHolder.images_layout.addView(ll_child);
                         }
                 }
            }
           
        } else
        {
            // No video and no pictures: the picture area is hidden so the recycled row shows
            // nothing from the previous post.
            mHolder.images_layout.setVisibility(View.GONE);
        }
        // New listeners are made on every bind so each carries the row's current position.
        // Click.onClick handles the types 0, COMMENT_TYPE, 4004, 5 and 7.
        mHolder.item_good.setOnClickListener(new Click(convertView, mHolder, position, 0));
        mHolder.item_comments.setOnClickListener(new Click(convertView, mHolder, position, COMMENT_TYPE));
        mHolder.iv_del_boom.setOnClickListener(new Click(convertView, mHolder, position, 4004));
        mHolder.user_head.setOnClickListener(new Click(convertView, mHolder, position, 5));
        mHolder.item_address.setOnClickListener(new Click(convertView, mHolder, position, 7));
        // Records this row view under its position as a string, so initSingleComment(int,
        // CommentBean) can find it again later.
        addConvertView("" + position, convertView);
        // The button shows for 6 or more comments and hides for fewer. With a null comment list
        // neither branch runs, and the recycled row keeps its previous visibility.
        if (boom.getComments() != null && boom.getComments().size() < 6)
        {
            mHolder.item_show_all_comment.setVisibility(View.GONE);
        } else if (boom.getComments() != null && boom.getComments().size() >= 6)
        {
            mHolder.item_show_all_comment.setVisibility(View.VISIBLE);
        }
        mHolder.item_show_all_comment.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (handler != null)
                {
                    // Message 3 asks the owner to show all comments of this item. Message 4 is for
                    // sharing. Nothing is sent if no handler is set.
                    // arg1 is the row's list position (the XListView's own header is row 0).
                    handler.obtainMessage(3, position + 1, 0, boom).sendToTarget();
                }
            }
        });
        // Message 4 carries only the post, with no position.
        mHolder.tv_comment_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (handler != null)
                {
                    handler.obtainMessage(4, boom).sendToTarget();
                }
            }
        });
        return convertView;
    }

    /**
     * The parent of the comment container is hidden when there are no comments. Otherwise it is
     * shown and filled with one view per comment, in list order.
     */
    private void initCommentLayout(List<CommentBean> comments, LinearLayout container, View convertView, int position)
    {
        container.removeAllViewsInLayout();
        if (comments == null || comments.isEmpty())
        {
            ((View) container.getParent()).setVisibility(View.GONE);
            return;
        } else
        {
            ((View) container.getParent()).setVisibility(View.VISIBLE);
        }
        for (final CommentBean commnet : comments)
        {
            initSingleComment(container, convertView, position, commnet);
        }

    }

    /**
     * Adds a comment to the item's data and draws it straight into the cached row, without
     * rebinding. It needs getView to have run for this position, because the row is looked up
     * through getConvertView. The comment is also in the data, so a later rebind shows it as well.
     */
    public void initSingleComment(int position, CommentBean commnet)
    {
        ((BoomEntity) getItem(position)).getComments().add(commnet);
        initSingleComment(((ViewHolder) getConvertView("" + position).getTag()).item_comment_ll, ((ViewHolder) getConvertView("" + position).getTag()).item_layout, position, commnet);
    }

    /** 生成动态详情--->评论项 */
    private void initSingleComment(LinearLayout container, final View convertView, final int position, final CommentBean commnet)
    {
        // 获取主题模式，day:0,night:1
        int theme = LSharePreference.getInstance(context).getInt("theme_mode", 0);
        // The theme is read from preferences on every comment: 0 uses the day colour, 1 the night
        // colour, and any other value leaves the layout's default text colour. A hidden comment
        // area is shown again, because it may have been hidden while the list was empty.
        if (((View) container.getParent()).getVisibility() != View.VISIBLE)
        {
            ((View) container.getParent()).setVisibility(View.VISIBLE);
        }
        View commentView = inflater.inflate(R.layout.boom_commently_item, null);
        TextView commentTv = (TextView) commentView.findViewById(R.id.tv_comment);
        if (theme == 0)
            commentTv.setTextColor(context.getResources().getColor(R.color.boom_list_comment_textcolor_day));
        else if (theme == 1)
            commentTv.setTextColor(context.getResources().getColor(R.color.boom_list_comment_textcolor_night));
        // A comment object id of "-1" marks a comment on the post itself; any other id means a
        // reply to that user.
        if ("-1".equals(commnet.getCommentObjectId()))
        {/** 普通的回复 */
            int start = 0;
            // The span covers the name plus the separator. For example, user "Amy" gives "Amy：..."
            // with the span over 0..4, so tapping the colon also opens that user.
            int end = start + commnet.getUserName().length() + 1;

            String content = commnet.getComment() == null ? "" : commnet.getComment();
            SpannableString tSS = new SpannableString(commnet.getUserName() + "：" + content);
            tSS.setSpan(new UserClickSpan(context, commnet.getUid(), commnet.getUserName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            commentTv.setText(tSS);

            /** 将评论项加到评论布局里; */
            container.addView(commentView);

        } else
        {/** 回复针对的评论 */
            int start = 0;
            // For a reply such as "Amy" answering "Bob", the first span covers "Amy" (0..3). start
            // then skips the two-character joining word (3+2=5), and the second span covers "Bob"
            // plus the separator (5..9).
            int end = start + commnet.getUserName().length();

            String content = commnet.getComment() == null ? "" : commnet.getComment();
            SpannableString tSS = new SpannableString(commnet.getUserName() + "回复" + commnet.getCommentObjectName() + "：" + content);
            tSS.setSpan(new UserClickSpan(context, commnet.getUid(), commnet.getUserName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 2;
            end = start + commnet.getCommentObjectName().length() + 1;
            tSS.setSpan(new UserClickSpan(context, commnet.getCommentObjectId(), commnet.getCommentObjectName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentTv.setText(tSS);

            /** 将评论项加到评论布局里; */
            container.addView(commentView);
        }
        commentTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The tap on the comment text is ignored when UserClickSpan.clickTime lies within
                // 500 ms of now, so only a tap outside that window opens a reply.
                if (Math.abs(UserClickSpan.clickTime - System.currentTimeMillis()) >= 500)
                {
                    if (checkLoginState())
                    {
                        // A comment by the logged-in user cannot be answered. The user id is
                        // compared with the one stored in preferences.
                        if (commnet.getUid().equals(sp.getString("user_id", "")))
                        {/** 不能回复自己 */
                            com.ZalvoLix.widget.T.ss("不能回复自己哦~");
                        } else
                        {
                            int[] convertLocation = new int[2];
                            //获取view控件在整个屏幕的坐标
                            convertView.getLocationOnScreen(convertLocation);
                            //获取textview同样在整个屏幕的坐标
                            int[] viewLocation = new int[2];
                            // The offset is measured from the top of the view passed as
                            // convertView, which in this file is the row's item_layout, to the
                            // bottom of the tapped comment. For example, a layout top at y=400 and
                            // a comment at y=620 with height 40 give 620-400+40 = 260.
                            v.getLocationOnScreen(viewLocation);
                            Log.e("view ", "view:" + convertLocation[0] + "  " + convertLocation[1] + " ");
                            Log.e("v ", "v:" + viewLocation[0] + "  " + viewLocation[1] + "  " + v.getMeasuredHeight());
                            //获取当前评论项到整个评论列表项的距离
                            int currentComHeightTolvItem = viewLocation[1] - convertLocation[1] + v.getMeasuredHeight();
                            if (handler != null){
                                // Message 1: arg1 is the adapter position, arg2 the offset above,
                                // and obj the comment being answered.
                                handler.obtainMessage(1, position, currentComHeightTolvItem, commnet).sendToTarget();
                    }
                        }
                    }
                }
            }
        });

    }

    /**
     * Target for messages 1-7 posted by rows. Each send checks it for null, so rows work without a
     * handler but cause no screen action.
     */
    private Handler handler;

    public Handler getHandler()
    {
        return handler;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int requestId)
    {

    }

    private NotifycationHandler mNotifyHandler;
    private LSharePreference sp;

    /**
     * Converts every picture of the post to a map holding its origin image under "data", then
     * opens BigPictureActivity at the tapped index.
     */
    private void skipTo(Context cnt, List<BoomEntity.Images> imgs, int tag)
    {
        Bundle extras = new Bundle();
        ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
        for (BoomEntity.Images img : imgs)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("data", img.getOriginImage());
            images.add(map);
        }
        extras.putSerializable("data", images);
        BigPictureActivity.skipTo(cnt, images, tag, false);
    }

    /**
     * One listener per clickable view per bind. type picks the action, and the post is fetched
     * from the adapter by position only when the click happens.
     */
    class Click implements View.OnClickListener
    {
        View view;
        int position;
        int type;
        ViewHolder mHolder;

        public Click(View view, ViewHolder holder, int position, int type)
        {
            this.view = view;
            this.position = position;
            this.type = type;
            mHolder = holder;
        }

        @Override
        public void onClick(View v)
        {
            final BoomEntity boom = (BoomEntity) getItem(position);
            switch (type)
            {
                case 0:
                    // A post can be praised only when it is neither praised nor trampled in
                    // memory. The count, icon and animation change before the server answers.
                    if (!boom.isGood && !boom.isBad)
                    {
                        boom.setPraiseNum(boom.getPraiseNum() + 1);
                        // The GoodBadReq values 1 and 0 go to the praise-or-tramp endpoint. The
                        // reply arrives in onResultHandler under id 6004.
                        String jsonStr = JsonUtils.toJson(new GoodBadReq(Integer.valueOf(1), Integer.valueOf(0), boom.getTipoffId())).toString();
                        backParams.put("tipoffid", boom.getTipoffId());
                        commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, jsonStr, backParams), 6004);
                        boom.isGood = true;
                        mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
                        mHolder.item_good.setText(boom.getPraiseNumStr());
                        AnimationTools.scaleAnimation(mHolder.item_good);
                    } else
                    {
                        com.ZalvoLix.widget.T.ss("您已经赞过");
                    }
                    break;
                case COMMENT_TYPE:
                    if (checkLoginState())
                    {
                        if (handler != null)
                        {
                            // Message 2: arg1 is the position, arg2 the row's measured height, and
                            // obj the row view itself. It is sent only after the login check
                            // passes.
                            handler.obtainMessage(2, position, view.getMeasuredHeight(), view).sendToTarget();
                        }
                    }
                    break;
                // Deleting first asks for confirmation; only the confirm button sends the request.
                case 4004:
                    delNotify(boom);
                    break;
                // For these two types the click type itself is the message's what, and obj is the
                // post.
                case 5: // 发帖人主页
                case 7: // 地图导航
                    if (handler != null)
                    {
                        handler.obtainMessage(type, boom).sendToTarget();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a prompt where button2 dismisses the dialog and then calls dohttp(4004), while button1
     * only dismisses it.
     */
    protected void delNotify(final BoomEntity entity)
    {
        new PromptDialog.Builder(context).setTitle("删除本条爆料").setTitleSize(17).setTitleColor(0xffe62525).setButton2("确定", new PromptDialog.OnClickListener()
        {

            @Override
            public void onClick(Dialog dialog, int which)
            {
                dialog.dismiss();
                dohttp(4004, entity);
            }
        }).setButton1("取消", new PromptDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Only id 4004 is handled. The post travels in the params under "currentDelItem", and the
     * result goes to mNotifyHandler, not to this adapter.
     */
    private void dohttp(int id, BoomEntity entity)
    {
        String jsonStr;
        switch (id)
        {
            case 4004:
                jsonStr = JsonUtils.toJson(new DelReq(entity.getTipoffId(), "1")).toString();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("currentDelItem", entity);
                mNotifyHandler.request(new LReqEntity(Common.URL_DEL_NOTIFY_OR_BOOM, jsonStr, params), 4004);
                break;

        }
    }

    /**
     * A missing or empty stored user id opens the login screen and returns false, so the caller
     * skips its action. Otherwise it returns true.
     */
    private boolean checkLoginState()
    {
        String userId = sp.getString("user_id");
        if (TextUtils.isEmpty(userId))
        {
            Intent intent = new Intent(context, ActLogin.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void work4Error(int requestId)
    {

    }

    /**
     * Theme 1 uses night resources and 0 uses day resources. Any other value changes no colours
     * but still rebuilds the comments at the end.
     */
    private void changeColor(ViewHolder mHolder, BoomEntity boom, int position)
    {
        int theme = LSharePreference.getInstance(context).getInt("theme_mode", 0);
        switch (theme)
        {
            case 1:
                mHolder.user_name.setTextColor(context.getResources().getColor(R.color.item_title_normal_night));
                mHolder.item_content.setTextColor(context.getResources().getColor(R.color.item_title_normal_night));
                mHolder.iv_boom_line.setBackgroundResource(R.drawable.ic_boom_line_night);
                mHolder.item_divider.setBackgroundResource(R.color.boom_list_divider_night);
                mHolder.item_show_all_comment.setBackgroundResource(R.drawable.boom_show_all_comments_selector_night);
                if (boomType == 1)
                {
                    mHolder.item_level.setVisibility(View.VISIBLE);
                    // The badge is cleared before each use because a recycled row may still hold
                    // another rank's picture or text.
                    mHolder.item_level.setBackgroundDrawable(null);
                    mHolder.item_level.setText("");
                    // The top nine use a drawable looked up by name: position 0 finds "level1",
                    // and so on to "level9" at position 8. From position 9 on, a generic
                    // background shows text, for example "TOP:10".
                    if (position < 9)
                    {
                        mHolder.item_level.setBackgroundResource(context.getResources().getIdentifier("level" + (position + 1), "drawable", context.getPackageName()));
                    } else
                    {
                        mHolder.item_level.setBackgroundResource(R.drawable.level_other_bg_moon);
                        mHolder.item_level.setText("TOP:" + (position + 1));
                        mHolder.item_level.setTextColor(context.getResources().getColor(R.color.boom_item_level_textcolor_night));
                    }
                }
                break;
            case 0:
                mHolder.user_name.setTextColor(context.getResources().getColor(R.color.item_title_normal));
                mHolder.item_content.setTextColor(context.getResources().getColor(R.color.item_title_normal));
                mHolder.iv_boom_line.setBackgroundResource(R.drawable.ic_boom_line);
                mHolder.item_divider.setBackgroundResource(R.color.boom_list_divider_day);
                mHolder.item_show_all_comment.setBackgroundResource(R.drawable.boom_show_all_comments_selector);
                if (boomType == 1)
                {
                    mHolder.item_level.setVisibility(View.VISIBLE);
                    mHolder.item_level.setBackgroundDrawable(null);
                    mHolder.item_level.setText("");
                    if (position < 9)
                    {
                        mHolder.item_level.setBackgroundResource(context.getResources().getIdentifier("level" + (position + 1), "drawable", context.getPackageName()));
                    } else
                    {
                        mHolder.item_level.setBackgroundResource(R.drawable.level_other_bg);
                        mHolder.item_level.setText("TOP:" + (position + 1));
                        mHolder.item_level.setTextColor(context.getResources().getColor(R.color.boom_item_level_textcolor_day));
                    }
                }
                break;
        }
        initCommentLayout(boom.getComments(), mHolder.item_comment_ll, mHolder.item_layout, position);
    }

    /**
     * The base class sees every result first. Then, by request id, praise updates the cache (6004)
     * and comment or reply adds the new comment (6002, 6003).
     */
    @Override
    public void onResultHandler(LMessage msg, int requestId)
    {
        super.onResultHandler(msg, requestId);
        switch (requestId)
        {
            case 6004:
                if (msg != null)
                {
                    // arg1 of 0 is taken as success. Only then is the praise stored in the local
                    // cache, using the tipoffid sent with the request.
                    if (msg.getArg1() == 0)
                    {
                        String tipId = (String) msg.getMap().get("tipoffid");
                        if (!TextUtils.isEmpty(tipId))
                        {
                            updateGoods(tipId, 1);
                        }
                    }
                }
                break;
            // 评论 / 回复: the new comment goes under its post and the comment box is cleared (message 6).
            case 6002:
            case 6003:
                // A failed or null result shows the message's text (when there is one) and skips
                // adding the comment and clearing the comment box.
                if (msg == null || msg.getArg1() != 0)
                {
                    if (msg != null)
                    {
                        com.ZalvoLix.widget.T.ss(msg.getStr());
                    }
                    break;
                }
                com.ZalvoLix.widget.T.ss("评论成功");
                // Sends request 9 through IntegralOperateHandler after each successful comment or
                // reply.
                IntegralOperateHandler.getInstance().request(9);
                CommentResp resp = (CommentResp) msg.getObj();
                BoomEntity boom = (BoomEntity) msg.getMap().get("boom");
                // The post is found in the current list by the object sent with the request. If
                // the list was replaced meanwhile, indexOf gives -1 and the comment is not added.
                int position = getAdapter().getList().indexOf(boom);
                if (resp.data != null && position >= 0)
                {
                    boom.setCommentCnt(boom.getCommentCnt() + 1);
                    boom.getComments().add(resp.data);
                    notifyDataSetChanged();
                }
                // Message 6 is sent after any successful comment, even when the post was no longer
                // in the list.
                if (handler != null)
                {
                    handler.obtainMessage(6).sendToTarget();
                }
                break;
        }
    }

    /** 评论帖子 */
    public void doHttpToComment(BoomEntity boom, String content)
    {
        // The post itself travels with the request, so onResultHandler can find it again under id
        // 6002.
        String jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(), "6", content));
        commentHandler.request(new LReqEntity(Common.URL_COMMENT, jsonStr, commentParams(boom)), 6002);
    }

    /** 回复帖子下的一条评论 */
    public void doHttpToReplay(BoomEntity boom, CommentBean comment, String content)
    {
        // A reply carries the answered comment's user name, uid, object id and text in addition to
        // the post id, and is sent under id 6003.
        String jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(), "6", content, comment.getUserName(),
                comment.getUid(), comment.getObjectId(), comment.getComment()));
        commentHandler.request(new LReqEntity(Common.URL_COMMENT_TO_COMMENT, jsonStr, commentParams(boom)), 6003);
    }

    /** The post a comment is about, handed back with the result. */
    private Map<String, Object> commentParams(BoomEntity boom)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("boom", boom);
        return params;
    }

    /**
     * 点赞/取消赞的结果数据保存至本地缓存
     */
    private void updateGoods(final String tipoffId, final int isGood)
    {
        // The cache write runs as an AsyncManager DbTask. onOK has nothing to do after it.
        AsyncManager.executTask(new AsyncManager.DbTask()
        {

            @Override
            public void onOK()
            {

            }

            @Override
            public void onExecut()
            {
                BoomCacheManager.getInstance().updateBoomGood(tipoffId, isGood);
            }
        });
    }

}
