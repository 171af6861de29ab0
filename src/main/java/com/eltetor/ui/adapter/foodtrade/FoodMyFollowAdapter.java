/*
 * Binds each followed account's bean to a recycled row through a view holder: the name, the newest
 * post title, a follower-count label and the head image.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.my.MyFollowBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

/**
 * 我关注的: one row per followed account (image, name, its newest post, how many follow it).
 */
public class FoodMyFollowAdapter extends LBaseAdapter<MyFollowBean> {

    private Context context;

    public FoodMyFollowAdapter(Context context, List<MyFollowBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row builds its holder once; a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_food_my_follow, parent, false);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPost = (TextView) convertView.findViewById(R.id.tvPost);
            holder.tvFollowCnt = (TextView) convertView.findViewById(R.id.tvFollowCnt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyFollowBean bean = getItem(position);
        holder.tvName.setText(bean.getServicePName());
        holder.tvPost.setText(bean.getPostTitle());
        // A missing count shows as 0: null gives "0人关注" and 12 gives "12人关注".
        holder.tvFollowCnt.setText((bean.getFollowCnt() == null ? 0 : bean.getFollowCnt()) + "人关注");
        // The head image comes from getUserImg and is requested on each bind, since the row may
        // last have shown another account.
        ProjectImageLoader.loadImage(context, bean.getUserImg(), holder.ivHead);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvPost;
        TextView tvFollowCnt;
    }
}
