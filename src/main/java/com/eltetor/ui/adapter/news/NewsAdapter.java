/*
 * Binds a list of news entities to four row layouts in an Android list: plain news with no, one or
 * several thumbnails, a large cover used by both the atlas and big-cover types, a video row with
 * an author avatar, and an optional refresh marker row. When setNewItemsCount gives a non-negative
 * index, getCount adds one row, getItem shifts later positions back by one, and getItemViewType
 * reports the marker type at that index, so these three must agree. getView picks a layout by view
 * type, reuses the holder kept in the view's tag, and passes title, tag icon, read colour, watch
 * count and time through setUpBasic before loading type-specific images with loadImage. Thumbnail
 * and cover sizes are computed once in the constructor from the display width.
 */
package com.eltetor.ui.adapter.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.listener.OnAdapterActionListener;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends LBaseAdapter<NewsEntity> {
    /**
     * Width-to-height ratio of a thumbnail; imageHeight is imageWidth divided by this value.
     */
    private float imgScale = 1.336f;
    private int imageWidth;
    private int imageHeight;
    private Context context;

    private OnAdapterActionListener onAdapterActionListener;

    public static final int ACTION_REFRESH_LIST = 1;

    public static final int TYPE_NEWS = 0;

    public static final int TYPE_VIDEOS = 1;

    public static final int TYPE_ATLAS = 2;

    public static final int TYPE_NEWS_BIGCOVER = 3;

    public static final int TYPE_OTHER = 4;

    public static final int TYPE_NEWS_VISITED_HISTORY_POSITION = 5;

    public static final int TYPE_COUNT = 6;

    /**
     * Index of the refresh marker row; -1 means there is no marker and positions map one to one
     * onto the backing list.
     */
    private int newItemsCount = -1;

    /**
     * One instance is shared by every cover that loadImage resizes, so all large covers get the
     * same box.
     */
    private RelativeLayout.LayoutParams bigPicturelayoutParams;

    public NewsAdapter(Context context, List<NewsEntity> newsItems) {
        super(context, newsItems, true);
        this.context = context;
        int width = CommonUtil.getDisWidth();
        // Three thumbnails share the display width minus a 24dp margin: with a 1080 px display and
        // dip2px(24.0f) returning 72, each is (1080 - 72) / 3 = 336 px wide and 336 / 1.336 ≈ 251
        // px tall after the int cast.
        imageWidth = (width - CommonUtil.dip2px(24.0f)) / 3;
        imageHeight = (int) (imageWidth / imgScale);
        // The large cover spans the same margin-reduced width, with a height of 0.56 times that
        // width; with the numbers above this is 1008 by 564 px.
        bigPicturelayoutParams = new RelativeLayout.LayoutParams(width - CommonUtil.dip2px(24.0f)
                , (int) ((width - CommonUtil.dip2px(24.0f)) * 0.56));
    }


    @Override
    public int getViewTypeCount() {
        // The list widget keeps one recycle pool per type, so every value returned by
        // getItemViewType is expected to be below this count.
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // The marker adds exactly one row, so 10 entities with newItemsCount 3 report 11 rows.
        return newItemsCount == -1 ? super.getCount() : super.getCount() + 1;
    }

    @Override
    public NewsEntity getItem(int position) {
        // With newItemsCount 3, position 3 is the marker and positions 4 and up map to entities 3
        // and up; position 3 itself still returns entity 3, so callers check the view type before
        // trusting the item.
        if (position > newItemsCount && newItemsCount != -1) {
            return super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the marker type when a position yields no entity, so getView then binds no
        // news data for that row.
        int type = TYPE_NEWS_VISITED_HISTORY_POSITION;
        if (position == newItemsCount) {
            type = TYPE_NEWS_VISITED_HISTORY_POSITION;
        } else {
            NewsEntity newsItem = (NewsEntity) getItem(position);
            if (newsItem != null) {
                // The entity's own type selects the layout, so a value outside 0 to 5 reaches the
                // default branch of getView.
                type = newsItem.getNewsType();
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NewsEntity newsItem = null;
        // The marker row has no entity, so newsItem stays null there; every other branch
        // dereferences it.
        if (type != TYPE_NEWS_VISITED_HISTORY_POSITION) {
            newsItem = (NewsEntity) getItem(position);
        }
        switch (type) {
            // Atlas and big-cover rows share one layout and differ only in whether the image-count
            // label is shown.
            case TYPE_ATLAS:
            case TYPE_NEWS_BIGCOVER:
                AtlasViewHolder mAtlasViewHolder = null;
                // If a recycled view's tag is not the expected holder, the holder stays null and
                // the view is returned without any binding.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_news_atlas_news, parent,
                            false);
                    mAtlasViewHolder = initAtlasViewHolder(convertView);
                    convertView.setTag(mAtlasViewHolder);
                } else if (convertView.getTag() instanceof AtlasViewHolder) {
                    mAtlasViewHolder = (AtlasViewHolder) convertView.getTag();
                }

                setUpBasic(newsItem, mAtlasViewHolder);
                if (mAtlasViewHolder != null) {
                    if (newsItem.getNewsType() == TYPE_NEWS_BIGCOVER) {
                        mAtlasViewHolder.tvImagesCount.setVisibility(View.GONE);
                    } else {
                        mAtlasViewHolder.tvImagesCount.setVisibility(View.VISIBLE);
                        mAtlasViewHolder.tvImagesCount.setText(newsItem.getAtlasCount() + "图");
                    }
                    // Only the first URL is shown, and the view is resized to the shared cover
                    // box.
                    loadImage(newsItem.getImages(), mAtlasViewHolder.ivAtlasCover, true);
                }
                break;

            case TYPE_VIDEOS:
                VideoViewHolder mVideoHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_news_video_news, parent,
                            false);
                    mVideoHolder = initVideoViewHolder(convertView);
                    convertView.setTag(mVideoHolder);
                } else if (convertView.getTag() instanceof VideoViewHolder) {
                    mVideoHolder = (VideoViewHolder) convertView.getTag();
                }

                setUpBasic(newsItem, mVideoHolder);
                if (mVideoHolder != null) {
                    mVideoHolder.tvAuthorName.setText(newsItem.getUserName());
                    // The avatar keeps its layout size; only the video cover is resized.
                    loadImage(newsItem.getUserImage(), mVideoHolder.cvAuthorHead, false);
                    loadImage(newsItem.getImages(), mVideoHolder.ivVideoCover, true);
                }
                break;

            case TYPE_NEWS_VISITED_HISTORY_POSITION:
                RecentedVisitHistoryViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new RecentedVisitHistoryViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_recent_visited_position,
                            parent, false);
                    viewHolder.llRefresh = (LinearLayout) convertView.findViewById(R.id.llRefresh);
                    convertView.setTag(viewHolder);
                } else if (convertView.getTag() instanceof RecentedVisitHistoryViewHolder) {
                    viewHolder = (RecentedVisitHistoryViewHolder) convertView.getTag();
                }
                if (viewHolder != null) {
                    // The listener is attached again on every bind; a tap reports
                    // ACTION_REFRESH_LIST with argument 0 and does nothing when no listener has
                    // been registered.
                    viewHolder.llRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onAdapterActionListener != null) {
                                onAdapterActionListener.onAction(ACTION_REFRESH_LIST, 0);
                            }
                        }
                    });
                }
                break;
            case TYPE_NEWS:
                ViewHolder mHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_news_nomal_news, parent,
                            false);
                    mHolder = initViewHolder(convertView);
                    convertView.setTag(mHolder);
                } else if (convertView.getTag() instanceof ViewHolder) {
                    mHolder = (ViewHolder) convertView.getTag();
                }

                setUpBasic(newsItem, mHolder);
                if (mHolder != null) {
                    // Image mode 0 hides both image areas, whatever the URL list holds.
                    if (newsItem.getImageMode() != 0) {
                        List<String> imgUrlList = newsItem.getImages();
                        if (imgUrlList != null && !imgUrlList.isEmpty()) {
                            // A single URL uses the side thumbnail; two or more switch to the
                            // three-slot row.
                            if (imgUrlList.size() == 1) {
                                mHolder.images_layout.setVisibility(View.GONE);
                                mHolder.left_image.setVisibility(View.VISIBLE);
                                loadImage(imgUrlList.get(0), mHolder.left_image, false);
                            } else {
                                mHolder.left_image.setVisibility(View.GONE);
                                mHolder.images_layout.setVisibility(View.VISIBLE);
                                loadImage(imgUrlList.get(0), mHolder.item_image_0, false);
                                loadImage(imgUrlList.get(1), mHolder.item_image_1, false);
                                // Index 2 is read only when the list holds a third URL.
                                if (imgUrlList.size() > 2) {
                                    loadImage(imgUrlList.get(2), mHolder.item_image_2, false);
                                } else {
                                    // Cancelling and clearing the third slot keeps a recycled row
                                    // from showing a third image left over from an earlier item
                                    // when this one has only two URLs.
                                    Picasso.with(context).cancelRequest(mHolder.item_image_2);
                                    mHolder.item_image_2.setImageDrawable(null);
                                }
                            }
                        } else {
                            // A null or empty URL list hides both image areas, even though the
                            // image mode asks for images.
                            mHolder.left_image.setVisibility(View.GONE);
                            mHolder.images_layout.setVisibility(View.GONE);
                        }
                    } else {
                        mHolder.left_image.setVisibility(View.GONE);
                        mHolder.images_layout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                if (convertView == null) {
                    // Unknown types get an empty placeholder view, which is reused as is when it
                    // is recycled.
                    convertView = new View(context);
                }
                break;
        }
        return convertView;
    }

    /**
     * 加载图片
     *
     * @param url         图片地址
     * @param imageView   图片控件
     * @param dynamicSize 是否动态改变图片大小
     */
    private void loadImage(String url, ImageView imageView, boolean dynamicSize) {
        // An empty URL leaves the image view untouched, so a recycled view keeps whatever it
        // showed before; fit() makes Picasso size the decoded image to the view's measured bounds.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).fit().into(imageView);
            if (dynamicSize) {
                imageView.setLayoutParams(bigPicturelayoutParams);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param urlList     图片地址
     * @param imageView   图片控件
     * @param dynamicSize 是否动态改变图片大小
     */
    private void loadImage(List<String> urlList, ImageView imageView, boolean dynamicSize) {
        // Only the first URL is loaded; a null list, an empty list or an empty first URL skips
        // both loading and resizing.
        if (urlList != null && !urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0))) {
            Picasso.with(context).load(urlList.get(0)).fit().into(imageView);
            if (dynamicSize) {
                imageView.setLayoutParams(bigPicturelayoutParams);
            }
        }
    }

    /**
     * Fills the four fields that all news holders share; each news branch of getView calls it
     * before its type-specific binding, and it does nothing when the holder is null.
     */
    private void setUpBasic(NewsEntity newsItem, BaseViewHolder viewHolder) {
        if (viewHolder != null) {
            // Types null, 88 and 3 show the plain title with the ad label hidden; every other type
            // gets a leading tag icon before the title.
            if (newsItem.getType() == null || newsItem.getType() == 88 || newsItem.getType() == 3) {
                viewHolder.tvAdIndicator.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(newsItem.getTitle());
            } else {
                //标签
                int markResId = getAltMarkResID(newsItem.getType());
                // The mark drawable for the entity's type is decoded into the bitmap used by the
                // image span.
                Bitmap bitmapIcon = BitmapFactory.decodeResource(context.getResources(), markResId);
                ImageSpan imgSpan = new ImageSpan(context, bitmapIcon, ImageSpan.ALIGN_BASELINE);
                // The span covers all four placeholder characters, so the icon takes their place
                // and the title is appended after it.
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvTitle.setText(spanString);
                viewHolder.tvTitle.append(newsItem.getTitle());
                // Of the types that get an icon, only type 5 shows the ad label.
                if (newsItem.getType() == 5) {
                    viewHolder.tvAdIndicator.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvAdIndicator.setVisibility(View.GONE);
                }
            }

            //标题
            if (!newsItem.isRead()) {
                // Unread and read entries get different title colours, read from resources on
                // every bind.
                viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.item_title_normal));
            } else {
                viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.item_title_normal_readed));
            }

            //围观
            viewHolder.tvWatchCount.setText("围观" + newsItem.getPraiseCntStr());
            //时间
            viewHolder.tvTime.setText(RelativeDateFormat.format(newsItem.getCreatedTime() == null ? 0 : newsItem.getCreatedTime()));
        }
    }

    /**
     * Inflated plain-news rows get fixed sizes for their side thumbnail and three grid thumbnails,
     * so later binds only load images into them.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder mHolder = new ViewHolder();
        mHolder.tvTitle = (TextView) view.findViewById(R.id.item_title);
        mHolder.tvWatchCount = (TextView) view.findViewById(R.id.item_good);
        mHolder.tvTime = (TextView) view.findViewById(R.id.tv_news_time);
        mHolder.tvAdIndicator = (TextView) view.findViewById(R.id.tvAdIndicator);
        mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
        mHolder.images_layout = (LinearLayout) view.findViewById(R.id.images_layout);
        mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
        mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
        mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);

        // Each thumbnail becomes imageWidth by imageHeight minus 10dp; with the sample numbers and
        // dip2px(10.0f) returning 30, that is 336 by 221 px.
        ViewGroup.LayoutParams p = mHolder.left_image.getLayoutParams();
        p.width = imageWidth;
        p.height = imageHeight - CommonUtil.dip2px(10.0f);
        mHolder.left_image.setLayoutParams(p);

        ViewGroup.LayoutParams p0 = mHolder.item_image_0.getLayoutParams();
        p0.width = imageWidth;
        p0.height = imageHeight - CommonUtil.dip2px(10.0f);
        mHolder.item_image_0.setLayoutParams(p0);

        ViewGroup.LayoutParams p1 = mHolder.item_image_1.getLayoutParams();
        p1.width = imageWidth;
        p1.height = imageHeight - CommonUtil.dip2px(10.0f);
        mHolder.item_image_1.setLayoutParams(p1);

        ViewGroup.LayoutParams p2 = mHolder.item_image_2.getLayoutParams();
        p2.width = imageWidth;
        p2.height = imageHeight - CommonUtil.dip2px(10.0f);
        mHolder.item_image_2.setLayoutParams(p2);

        return mHolder;
    }

    /**
     * Looks up the video row's views by the ids used in the video layout, which are not the ids of
     * the plain news layout.
     */
    private VideoViewHolder initVideoViewHolder(View convertView) {
        VideoViewHolder videoViewHolder = new VideoViewHolder();
        videoViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        videoViewHolder.tvWatchCount = (TextView) convertView.findViewById(R.id.tvWatchCount);
        videoViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        videoViewHolder.tvAdIndicator = (TextView) convertView.findViewById(R.id.tvAdIndicator);
        videoViewHolder.ivVideoCover = (ImageView) convertView.findViewById(R.id.ivVideoCover);
        videoViewHolder.cvAuthorHead = (CircleImageView) convertView.findViewById(R.id.cvAuthorHead);
        videoViewHolder.tvAuthorName = (TextView) convertView.findViewById(R.id.tvAuthorName);
        return videoViewHolder;
    }

    /**
     * Looks up the cover row's views by the ids used in the atlas layout.
     */
    private AtlasViewHolder initAtlasViewHolder(View convertView) {
        AtlasViewHolder videoViewHolder = new AtlasViewHolder();
        videoViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        videoViewHolder.tvWatchCount = (TextView) convertView.findViewById(R.id.tvWatchCount);
        videoViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        videoViewHolder.tvAdIndicator = (TextView) convertView.findViewById(R.id.tvAdIndicator);
        videoViewHolder.ivAtlasCover = (ImageView) convertView.findViewById(R.id.ivAtlasCover);
        videoViewHolder.tvImagesCount = (TextView) convertView.findViewById(R.id.tvImagesCount);
        return videoViewHolder;
    }

    /**
     * 得到资讯标签的资源ID
     *
     * @param type 标签类型
     * @return 资源Id
     */
    private int getAltMarkResID(int type) {
        // Types other than 1 and 2 return -1.
        int resId = -1;
        switch (type) {
            case 1:
                resId = R.drawable.mark_recom;
                break;
            case 2:
                resId = R.drawable.mark_hot;
                break;
        }
        return resId;
    }

    /**
     * Holder for rows using the atlas layout, adding the cover image and the image-count label.
     */
    private static class AtlasViewHolder extends BaseViewHolder {
        ImageView ivAtlasCover;
        TextView tvImagesCount;
    }

    /**
     * Holder for video rows, adding the cover image, the author avatar and the author name.
     */
    private static class VideoViewHolder extends BaseViewHolder {
        ImageView ivVideoCover;
        CircleImageView cvAuthorHead;
        TextView tvAuthorName;
    }

    /**
     * Holder for plain news rows, adding the single side thumbnail and the three-slot image row.
     */
    static class ViewHolder extends BaseViewHolder {
        LinearLayout images_layout;
        ImageView left_image;
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
    }

    /**
     * Marker rows hold only the tappable refresh area and do not extend BaseViewHolder, since
     * setUpBasic never binds them.
     */
    private static class RecentedVisitHistoryViewHolder {
        LinearLayout llRefresh;
    }

    /**
     * Holds the fields that setUpBasic reads, which is why every news holder extends it.
     */
    private static class BaseViewHolder {
        protected TextView tvTitle;
        protected TextView tvAdIndicator;
        protected TextView tvTime;
        protected TextView tvWatchCount;
    }

    /**
     * The registered listener receives the marker row's refresh tap; a null listener makes the tap
     * do nothing.
     */
    public void setOnAdapterActionListener(OnAdapterActionListener onAdapterActionListener) {
        this.onAdapterActionListener = onAdapterActionListener;
    }

    /**
     * Sets the marker position, with -1 removing it; getCount, getItem and getItemViewType read
     * this value on every call.
     */
    public void setNewItemsCount(int newItemsCount) {
        this.newItemsCount = newItemsCount;
    }
}
