/*
 * Binds cached news entities to news list rows, keeping each row's views in a ViewHolder stored as
 * its tag. The constructor works out one thumbnail size from the display width, and initViewHolder
 * applies it to all four image views of each newly inflated row. getView fills in the title, the
 * source, the counts, the read-state color, the relative time and up to three Picasso-loaded
 * images. Titles of types other than 3 also get a mark icon. A row's delete button removes the
 * item from NewsCacheManager and from the list. updateView restyles one visible row without
 * rebinding the whole list.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.NewsEntity;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 资讯 适配器
 *
 */
public class NewsAdapter extends LBaseAdapter<NewsEntity> {

    private LayoutInflater inflater = null;

    int lineCount = 0;
    /**
     * Width-to-height ratio of the thumbnails; the constructor divides the cell width by it to get
     * the height.
     */
    private float imgScale = 1.336f;
    private ImageLoader imageLoader = getAdapter().getImageLoader();
    private DisplayImageOptions options = getAdapter().getImageOptions(R.drawable.img_loading);
    private NewsCacheManager newsCacheManager;
    private XListView mListView;
    private Context context;

    /**
     * Thumbnail size shared by every row. It is computed once in the constructor and applied in
     * initViewHolder.
     */
    private int imageWidth;
    private int imageHeight;

    private FinalBitmap fb;

    public NewsAdapter(Context context, List<NewsEntity> list, XListView listView) {
        super(context, list, true);

        inflater = LayoutInflater.from(context);

        newsCacheManager = NewsCacheManager.getInstance();

        this.mListView = listView;
        this.context = context;

        fb = MApplication.get().getFinalBitmap();

        // Three thumbnails share the display width minus dip2px(40f). For example, if getDisWidth
        // returns 1080 and dip2px(40f) returns 120, each cell is (1080 - 120) / 3 = 320 wide. Its
        // height is (int)(320 / 1.336) = 239, before initViewHolder takes off dip2px(10f).
        imageWidth = (CommonUtil.getDisWidth() - CommonUtil.dip2px(40f)) / 3;
        imageHeight = (int) (imageWidth / imgScale);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder;

        // 初始化
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the root's layout params and
            // still leaves adding the row to the ListView.
            convertView = inflater.inflate(R.layout.news_list_item, parent, false);
            mHolder = initViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 初始化赋值
        NewsEntity news = (NewsEntity) getItem(position);

        changeColor(mHolder, news);

        // Every type except 3 gets a mark icon before the title. getAltMarkResID maps types 1, 2
        // and 5 to their drawables.
        if (news.getType() != 3) {
            // 在标题前插入标记图标
            ImageSpan imgSpan = new ImageSpan(context, BitmapFactory.decodeResource
                    (context.getResources(), getAltMarkResID(news.getType())), ImageSpan.ALIGN_BASELINE);
            // 创建一个SpannableString对象
            SpannableString spanString = new SpannableString("icon");
            // 将 "icon" 四个字符替换为图标
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span covers all four placeholder characters, so the icon replaces them and the
            // HTML title is appended after it. setText first discards any title left from a
            // recycled row.
            mHolder.item_title.setText(spanString);
            mHolder.item_title.append(Html.fromHtml(news.getTitle()));
        } else {
            mHolder.item_title.setText(Html.fromHtml(news.getTitle()));
        }

        // 来源
        if (!TextUtils.isEmpty(news.getFrom()) && !news.getFrom().equals("null")) {
            mHolder.mNewsFrom.setText(news.getFrom());
        } else {
            mHolder.mNewsFrom.setText("");
        }
        mHolder.item_good.setText("围观" + news.getPraiseCntStr());
        mHolder.comment_count.setText("评论" + news.getCommentCntStr());

        List<String> imgUrlList = news.getImages();

        // 判断是否有头图，并设定头图
        if (imgUrlList == null || imgUrlList.isEmpty()) {
            mHolder.left_image.setVisibility(View.GONE);
            mHolder.images_layout.setVisibility(View.GONE);
        } else {
            if (imgUrlList.size() == 1) {
                mHolder.images_layout.setVisibility(View.GONE);
                mHolder.left_image.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(imgUrlList.get(0))) {
                    Picasso.with(context).load(imgUrlList.get(0)).into(mHolder.left_image);
                }
            } else {
                mHolder.left_image.setVisibility(View.GONE);
                mHolder.images_layout.setVisibility(View.VISIBLE);

                // Cells with an empty URL are cleared rather than skipped, because a recycled row
                // would otherwise keep the previous item's picture.
                if (!TextUtils.isEmpty(imgUrlList.get(0))) {
                    Picasso.with(context).load(imgUrlList.get(0)).into(mHolder.item_image_0);
                } else {
                    clearImage(mHolder.item_image_0);
                }
                if (!TextUtils.isEmpty(imgUrlList.get(1))) {
                    Picasso.with(context).load(imgUrlList.get(1)).into(mHolder.item_image_1);
                } else {
                    clearImage(mHolder.item_image_1);
                }
                // The third cell is filled only when a third URL exists, otherwise it is cleared.
                if (imgUrlList.size() > 2 && !TextUtils.isEmpty(imgUrlList.get(2))) {
                    Picasso.with(context).load(imgUrlList.get(2)).into(mHolder.item_image_2);
                } else {
                    clearImage(mHolder.item_image_2);
                }

                // Only in the multi-image layout is the info area pushed down by a top margin of
                // dip2px(5f).
                CommonUtil.setMargins(mHolder.info_layout
                        , 0, CommonUtil.dip2px(5f), 0, 0);
            }
        }

        // The title color follows the read state and is set on every bind, replacing the color
        // left from a recycled row.
        if (!news.isRead()) {
            mHolder.item_title.setTextColor(context.getResources().getColor(R.color.item_title_normal));
        } else {
            mHolder.item_title.setTextColor(context.getResources().getColor(R.color.item_title_normal_readed));
        }

        // A new listener is attached on each bind, so the delete button carries the position of
        // the item now shown in this row.
        mHolder.delNews.setOnClickListener(new Click(position));

        Long createTime = news.getCreatedTime();
        // The relative time is written only when the entity has a creation time.
        if (createTime != null) {
            mHolder.mNewsTime.setText(RelativeDateFormat.format(createTime));
        }

        return convertView;
    }


    /**
     * Delete handler for one row, holding the adapter position captured when the row was bound.
     */
    class Click implements View.OnClickListener {
        int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The cached copy is deleted by the entity's id first. Then the entry at the same
            // position is dropped from the adapter's list and the list is redrawn.
            NewsEntity newsEntity = getItem(position);
            newsCacheManager.deleteCachedNewsById(newsEntity.getId());
            getAdapter().delData(position);
            notifyDataSetChanged();
        }
    }

    private void changeColor(ViewHolder mHolder, NewsEntity news) {
    }

    /**
     * Cancelling the pending Picasso request first stops a load started for an earlier item from
     * landing in this view after it is blanked.
     */
    private void clearImage(ImageView imageView) {
        Picasso.with(context).cancelRequest(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * 初始化并缓存ListItem的View到ViewHolder
     */
    private ViewHolder initViewHolder(View convertView) {
// 初始化
        ViewHolder mHolder = new ViewHolder();

        // Looks up every child view of the row. It runs once per inflated row, and again from
        // updateView on a row already on screen.
        mHolder.mNewsFrom = (TextView) convertView.findViewById(R.id.tv_from);
        mHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        mHolder.info_layout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
        mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
        mHolder.item_good = (TextView) convertView.findViewById(R.id.item_good);
        mHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
        mHolder.alt_mark = (ImageView) convertView.findViewById(R.id.alt_mark);
        mHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
        mHolder.images_layout = (LinearLayout) convertView.findViewById(R.id.images_layout);
        mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
        mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
        mHolder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
        mHolder.delNews = (ImageView) convertView.findViewById(R.id.del_news);
        mHolder.mNewsTime = (TextView) convertView.findViewById(R.id.tv_news_time);
        mHolder.mItemLine = convertView.findViewById(R.id.item_divider);

        // Each image view's existing layout params are edited to the shared cell size, with
        // dip2px(10f) taken off the height, then set back so the view requests that size.
        ViewGroup.LayoutParams params = mHolder.left_image.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight - CommonUtil.dip2px(10f);
        mHolder.left_image.setLayoutParams(params);

        ViewGroup.LayoutParams params0 = mHolder.item_image_0.getLayoutParams();
        params0.width = imageWidth;
        params0.height = imageHeight - CommonUtil.dip2px(10f);
        mHolder.item_image_0.setLayoutParams(params0);

        ViewGroup.LayoutParams params1 = mHolder.item_image_1.getLayoutParams();
        params1.width = imageWidth;
        params1.height = imageHeight - CommonUtil.dip2px(10f);
        mHolder.item_image_1.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = mHolder.item_image_2.getLayoutParams();
        params2.width = imageWidth;
        params2.height = imageHeight - CommonUtil.dip2px(10f);
        mHolder.item_image_2.setLayoutParams(params2);

        return mHolder;

    }

    /**
     * Restyles one row in place, and only when its position is between the first and last visible
     * positions. Rows off screen are left alone.
     */
    public void updateView(int position) {
        int visibleFirstPosi = mListView.getFirstVisiblePosition();
        int visibleLastPosi = mListView.getLastVisiblePosition();

        if (position >= visibleFirstPosi && position <= visibleLastPosi) {
            // ListView children are counted from the first visible position. List position 7 with
            // first visible 5 is child 2.
            View view = mListView.getChildAt(position - visibleFirstPosi);
            ViewHolder tag = (ViewHolder) view.getTag();
            // A holder is rebuilt from the row's own views so the new color and counts are written
            // straight into them.
            ViewHolder mHolder = initViewHolder(view);
            int colorOfRead = context.getResources().getColor(R.color.item_title_disabled);

            // The title takes item_title_disabled, a different color from the two read-state
            // colors used in getView.
            mHolder.item_title.setTextColor(colorOfRead);
            // 围观和评论数
            NewsEntity news = getItem(position - 2);
            mHolder.item_good.setText("围观" + news.getPraiseCntStr());
            mHolder.comment_count.setText("评论" + news.getCommentCntStr());

            changeColor(mHolder, news);
        }
    }

    /**
     * Maps a news type to its mark drawable: 1 to mark_recom, 2 to mark_hot, 5 to mark_promote.
     * Any other type yields -1.
     */
    public int getAltMarkResID(int mark) {
        switch (mark) {
            case 1:
                return R.drawable.mark_recom;
            case 2:
                return R.drawable.mark_hot;
            case 5:
                return R.drawable.mark_promote;
            default:
                return -1;
        }
    }

    /**
     * Network failures reported to this adapter are ignored.
     */
    @Override
    public void onException(ILNetwork.LReqResultState exception, int id) {

    }

    /**
     * Holds one row's views. The same holder is kept as the row's tag and reused for each item
     * bound to that row.
     */
    static class ViewHolder {
        RelativeLayout item_layout;
        RelativeLayout info_layout; // 标题和GOOD COUNT COMMENT COUNT

        ImageView left_image; // 如果只有一张图显示
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
        ImageView alt_mark;
        ImageView delNews;

        TextView item_title;
        TextView item_good;
        TextView comment_count;
        TextView mNewsTime;
        TextView mNewsFrom; //来源

        View mItemLine;

        LinearLayout images_layout; // 多张图片
    }

}
