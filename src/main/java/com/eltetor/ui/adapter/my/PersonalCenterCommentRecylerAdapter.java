/*
 * Lists a user's comments as rows showing the commenter's avatar, name, relative date, comment
 * text, and the title and picture of the commented object; tapping a row opens BoomDetailActivity
 * for that object.
 */
package com.eltetor.ui.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.my.PersonalUserCommentEntity;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.RelativeDateFormat;

import java.util.List;

public class PersonalCenterCommentRecylerAdapter extends RecyclerView.Adapter<PersonalCenterCommentRecylerAdapter.ViewHolder> {
    private Context context;
    private List<PersonalUserCommentEntity> datas;

    /**
     * Returns the same list the adapter binds from.
     */
    public List<PersonalUserCommentEntity> getDatas() {
        return datas;
    }

    public PersonalCenterCommentRecylerAdapter(Context context, List<PersonalUserCommentEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each row is inflated from adapter_pc_comment without attaching it to the parent;
        // RecyclerView adds it itself.
        return new ViewHolder(inflater.inflate(R.layout.adapter_pc_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, int position) {
        // Every view in the holder is rewritten on each bind, since holders are reused for
        // different positions.
        final PersonalUserCommentEntity bean = datas.get(position);
        ProjectImageLoader.loadImage(context, bean.getUserImage(), mHolder.head);
        // When the object has no image, the recycled row's comment image shows the default picture.
        if (bean.getObjectImage() != null) {
            ProjectImageLoader.loadImage(context, bean.getObjectImage().getUrl(), mHolder.commentIv);
        } else {
            mHolder.commentIv.setImageResource(R.drawable.placeholder_image);
        }
        mHolder.name.setText(bean.getUserName());
        // The sequence value is turned into relative date text by RelativeDateFormat.
        mHolder.date.setText(RelativeDateFormat.format(bean.getSeqence()));
        mHolder.comment.setText(bean.getComment());
        mHolder.commentTitle.setText(bean.getObjectTitle());
        // The listener captures this row's bean, so a tap opens the object bound at that moment.
        mHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoomDetailActivity.class);
                // The object id goes under "id", and detailType is fixed at 1 for every row.
                intent.putExtra("id", bean.getObjectId());
                intent.putExtra("detailType", 1);
                context.startActivity(intent);

            }
        });

    }

    /**
     * Looks up each row view once when the holder is created, so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        CircleImageView head;
        TextView name, date, comment;
        ImageView commentIv;
        TextView commentTitle;

        public ViewHolder(View view) {
            super(view);
            rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
            head = (CircleImageView) view.findViewById(R.id.comment_head);
            name = (TextView) view.findViewById(R.id.comment_name);
            date = (TextView) view.findViewById(R.id.comment_date);
            comment = (TextView) view.findViewById(R.id.comment_comment);
            commentIv = (ImageView) view.findViewById(R.id.comment_iv);
            commentTitle = (TextView) view.findViewById(R.id.comment_title);


        }
    }
}
