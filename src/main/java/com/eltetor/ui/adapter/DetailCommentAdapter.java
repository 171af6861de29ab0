/*
 * Shows the comments of a detail screen, with optional section headers, the author, the time, the
 * text and a praise counter. Tapping praise on a comment not yet praised sets its isGood flag,
 * raises its count and redraws that row with the pressed icon and an animation. For the types
 * "joke", "funny" and "news" it also sends one praise request through CommentHandler with request
 * id 6004. Call setType and initHandler before the first tap for those types, because the click
 * handler reads both. Praise state lives on the bean, so it survives scrolling and view recycling,
 * and a second tap only shows a toast.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.JsonUtils;

import java.util.List;

/**
 * Describe: 解答详情评论列表适配器
 */
public class DetailCommentAdapter extends LBaseAdapter<CommentBean> {

    /**
     * Handler used for the praise requests; it is set through initHandler.
     */
    private CommentHandler commentHandler;
    /**
     * Chooses which praise request, if any, a tap sends; type strings other than the three handled
     * ones send nothing.
     */
    private String type;
    private Context mContext;

    public DetailCommentAdapter(Context context, List<CommentBean> list) {
        super(context, list, true);
        mContext = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void initHandler(CommentHandler commentHandler) {
        this.commentHandler = commentHandler;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.joke_funny_detail_list_item, parent, false);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.good = (TextView) convertView.findViewById(R.id.good);
            holder.item_divider = convertView.findViewById(R.id.item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentBean bean = (CommentBean) getItem(position);

        // Only rows flagged as first of their group show a header: type 0 is "热门评论", type 1 is
        // "最新评论". The header is hidden first, so a recycled view does not keep a header
        // from an earlier row.
        holder.type.setVisibility(View.GONE);
        if ((0 == bean.getTypeInt() && bean.isFirst())) {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText("热门评论");
        }
        if ((1 == bean.getTypeInt() && bean.isFirst())) {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText("最新评论");
        }

        ProjectImageLoader.loadImage(mContext, bean.getUserImage(), holder.head_img);
        // A null or empty user name falls back to an anonymous label.
        if (!TextUtils.isEmpty(bean.getUserName())) {
            holder.name.setText(bean.getUserName());
        } else {
            holder.name.setText("匿名用户");
        }
        holder.time.setText(bean.getCreatedTime());
        holder.content.setText(bean.getComment());
        holder.good.setText(bean.getPraiseCnt());

        // The icon is set in both branches so a recycled row does not keep the pressed icon from
        // another comment.
        if (bean.isGood) {
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
        } else {
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
        }
        // Each bind creates a Click tied to this row's holder and position, which replaces the
        // listener from any earlier row.
        holder.good.setOnClickListener(new Click(holder, position));

        return convertView;
    }

    /**
     * Handles a praise tap: it looks up the bean again by the stored position and updates the
     * holder's praise view in place, without refreshing the whole list.
     */
    class Click implements View.OnClickListener {
        int position;
        ViewHolder mHolder;

        public Click(ViewHolder holder, int position) {
            this.position = position;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            LReqEntity entity = null;
            final CommentBean bean = (CommentBean) getItem(position);
            // The bean is marked and its count raised before any request is built. Because of
            // this, types with no matching branch still show the praise locally.
            if (!bean.isGood) {
                bean.isGood = true;
                bean.setPraiseCntInt(bean.getPraiseCntInt() + 1);
                if ("joke".equals(type)) {
                    // The same request is sent in each branch; only the first GoodBadReq argument
                    // changes with the type: 9 for joke, 7 for funny and 5 for news. At most one
                    // branch matches a given type.
                    String jsonStr = JsonUtils.toJson(new GoodBadReq(9, 0,
                            bean.getObjectId()));
                    // 发请求
                    entity = new LReqEntity(
                            Common.URL_PRAISE_OR_TRAMP, null,
                            jsonStr);
                    commentHandler.request(entity, 6004);
                }
                if ("funny".equals(type)) {
                    String jsonStr = JsonUtils.toJson(new GoodBadReq(7, 0,
                            bean.getObjectId()));
                    // 发请求
                    entity = new LReqEntity(
                            Common.URL_PRAISE_OR_TRAMP, null,
                            jsonStr);
                    commentHandler.request(entity, 6004);
                }
                if ("news".equals(type)) {
                    String jsonStr = JsonUtils.toJson(new GoodBadReq(5, 0,
                            bean.getObjectId()));
                    // 发请求
                    entity = new LReqEntity(
                            Common.URL_PRAISE_OR_TRAMP, null,
                            jsonStr);
                    commentHandler.request(entity, 6004);
                }

                // Only this row's views are updated here, with the pressed icon and the new count,
                // and then the counter is scaled.
                mHolder.good.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_good_press, 0, 0, 0);
                mHolder.good.setText(bean.getPraiseCnt());
                AnimationTools.scaleAnimation(mHolder.good);
            } else {
                T.ss("您已经赞过");
            }
        }
    }

    /**
     * Row views cached on convertView through setTag, so findViewById runs only when a row is
     * first inflated.
     */
    public final class ViewHolder {
        public ImageView head_img;
        public TextView name;
        public TextView type;
        public TextView time;
        public TextView content;
        TextView delete;
        TextView comment;
        public TextView good;
        public View item_divider;
    }
}
