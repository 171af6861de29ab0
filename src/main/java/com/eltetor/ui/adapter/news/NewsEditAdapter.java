/*
 * Binds a list of NewsEntity items to list rows that can switch into an edit mode, where each row
 * shows a selection marker. For each row, getView picks one of three row layouts using
 * getItemViewType, reuses the holder tagged on a recycled row or builds a new one, and calls
 * setUpBasic for the parts all rows share. It then loads the row's own images through Picasso.
 * Thumbnail and big-cover sizes are computed once in the constructor from the screen width and
 * shared by every row. The edit-mode flag isEditMode comes from BaseEditAdapter.
 */
package com.eltetor.ui.adapter.news;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.ui.adapter.base.BaseEditAdapter;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.eltetor.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsEditAdapter extends BaseEditAdapter<NewsEntity> {

    /**
     * Row kinds compared against getNewsType(). Only TYPE_NEWS, TYPE_VIDEOS and TYPE_ATLAS are
     * ever returned as view types, so each layout slot stays below TYPE_COUNT.
     */
    public final static int TYPE_NEWS = 0;
    public final static int TYPE_VIDEOS = 1;
    public final static int TYPE_ATLAS = 2;
    public final static int TYPE_NEWS_BIGCOVER = 3;
    public final static int TYPE_OTHER = 4;
    public final static int TYPE_COUNT = 4;

    private LayoutInflater inflater = null;
    private Context context;
    private int imageWidth;
    private int imageHeight;
    private RelativeLayout.LayoutParams bigPicturelayoutParams;
    /**
     * Width-to-height ratio for the small thumbnails. The height is the width divided by this
     * value.
     */
    private float imgScale = 1.336f;

    /**
     * Sizes are derived here, so every holder and every big-cover image shares the same numbers.
     * For example, if the screen is 1080 px and dip2px(24) is 72, then width is 1008, imageWidth
     * is 336 and imageHeight is (int)(336 / 1.336) = 251. The big-cover height is (int)(1008 *
     * 0.56) = 564.
     */
    public NewsEditAdapter(Context context, List<NewsEntity> models) {
        super(context, models, true);
        inflater = LayoutInflater.from(context);
        this.context = context;
        int width = CommonUtil.getDisWidth() - CommonUtil.dip2px(24);
        imageWidth = width / 3;
        imageHeight = (int) (imageWidth / imgScale);
        // One params object, MATCH_PARENT wide, is built here and handed to every big image that
        // loadImage resizes.
        bigPicturelayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (width * 0.56));
    }

    /**
     * Network failures reported to this adapter are ignored. No row state changes on error.
     */
    @Override
    public void onException(ILNetwork.LReqResultState state, int reqId) {

    }

    /**
     * Returns 4 while getItemViewType yields only 0, 1 or 2. The list only needs every returned
     * type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    /**
     * Atlas and big-cover items share the atlas layout, and video items get the video layout. Any
     * other newsType, including 4, falls back to the normal news layout. For example, newsType 3
     * maps to TYPE_ATLAS.
     */
    @Override
    public int getItemViewType(int position) {
        NewsEntity e = getItem(position);
        return (e.getNewsType() == TYPE_ATLAS || e.getNewsType() == TYPE_NEWS_BIGCOVER)
                ? TYPE_ATLAS : (e.getNewsType() == TYPE_VIDEOS ? TYPE_VIDEOS : TYPE_NEWS);
    }

    /**
     * Each case reuses convertView only by casting its tag. This works because the list hands back
     * recycled views of the same view type, so the tag always matches the holder class that the
     * case expects.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsEntity model = getItem(position);
        int newType = getItemViewType(position);
        ViewHolder holder;
        VideoViewHolder videoHolder;
        AtlasViewHolder atlasHolder;

        switch (newType) {
            case TYPE_ATLAS:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_news_atlas_news_edit, parent, false);
                    atlasHolder = initAtlasViewHolder(convertView);
                    convertView.setTag(atlasHolder);
                } else {
                    atlasHolder = (AtlasViewHolder) convertView.getTag();
                }
                setUpBasic(model, atlasHolder);

                // Big-cover items use the atlas layout but hide the picture count, so the count is
                // only shown for true atlas items.
                if (model.getNewsType() == TYPE_NEWS_BIGCOVER) {
                    atlasHolder.tvImagesCount.setVisibility(View.GONE);
                } else {
                    atlasHolder.tvImagesCount.setVisibility(View.VISIBLE);
                    atlasHolder.tvImagesCount.setText(model.getAtlasCount() + "图");
                }

                // Only the first URL is loaded. Passing true swaps in the shared big-picture
                // params.
                loadImage(model.getImages(), atlasHolder.ivAtlasCover, true);

                break;
            case TYPE_VIDEOS:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_news_video_news_edit, parent, false);
                    videoHolder = initVideoViewHolder(convertView);
                    convertView.setTag(videoHolder);
                } else {
                    videoHolder = (VideoViewHolder) convertView.getTag();
                }
                setUpBasic(model, videoHolder);

                // The author avatar keeps its layout size (false), while the cover takes the
                // full-width big-picture height (true).
                videoHolder.tvAuthorName.setText(model.getUserName());
                loadImage(model.getUserImage(), videoHolder.cvAuthorHead, false);
                loadImage(model.getImages(), videoHolder.ivVideoCover, true);

                break;
            case TYPE_NEWS:
            case TYPE_OTHER:
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_news_nomal_news_edit, parent, false);
                    holder = initViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                setUpBasic(model, holder);

                // An imageMode of 0 hides both image areas whatever URLs the item carries.
                // Otherwise the number of URLs decides which area is shown.
                if (model.getImageMode() != 0) {
                    List<String> imgUrlList = model.getImages();
                    if (imgUrlList == null || imgUrlList.isEmpty()) {
                        holder.left_image.setVisibility(View.GONE);
                        holder.images_layout.setVisibility(View.GONE);
                    } else {
                        // One URL gets the single left image. Any larger list uses the three-image
                        // row and reads up to the first three URLs.
                        if (imgUrlList.size() == 1) {
                            holder.images_layout.setVisibility(View.GONE);
                            holder.left_image.setVisibility(View.VISIBLE);
                            loadImage(imgUrlList.get(0), holder.left_image, false);
                        } else {
                            holder.left_image.setVisibility(View.GONE);
                            holder.images_layout.setVisibility(View.VISIBLE);
                            loadImage(imgUrlList.get(0), holder.item_image_0, false);
                            loadImage(imgUrlList.get(1), holder.item_image_1, false);
                            if (imgUrlList.size() > 2) {
                                loadImage(imgUrlList.get(2), holder.item_image_2, false);
                            } else {
                                // Cancelling the request and clearing the drawable stop a recycled
                                // row from showing a third image left over from an earlier item.
                                // They also stop a still-pending load from landing there later.
                                Picasso.with(context).cancelRequest(holder.item_image_2);
                                holder.item_image_2.setImageDrawable(null);
                            }
                        }
                    }
                } else {
                    holder.left_image.setVisibility(View.GONE);
                    holder.images_layout.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    /**
     * A null or empty URL leaves the view untouched and loads nothing. The size is changed only
     * after a load is started and resetHeight is true.
     */
    private void loadImage(String url, ImageView imageView, boolean resetHeight) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .into(imageView);
            if (resetHeight) {
                imageView.setLayoutParams(bigPicturelayoutParams);
            }
        }
    }

    /**
     * List form of loadImage. It uses only the first URL, and does nothing when the list is null,
     * empty or starts with an empty string.
     */
    private void loadImage(List<String> urlList, ImageView imageView, boolean resetHeight) {
        if (urlList != null && !urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0))) {
            Picasso.with(context)
                    .load(urlList.get(0))
                    .fit()
                    .into(imageView);
            if (resetHeight) {
                imageView.setLayoutParams(bigPicturelayoutParams);
            }
        }
    }

    /**
     * Fills the fields every holder inherits from BaseViewHolder, which is why all three layouts
     * can share this method.
     */
    private void setUpBasic(NewsEntity model, BaseViewHolder holder) {
        // A null type, 0 or 3 gives a plain title. Any other type puts a mark image before the
        // title.
        if (model.getType() != null && model.getType() != 0
                && model.getType() != 3) {
            ImageSpan imgSpan = new ImageSpan(context,
                    BitmapFactory.decodeResource(context.getResources(), getAltMarkResID(model.getType())), ImageSpan.ALIGN_BASELINE);
            // The four placeholder characters are fully covered by the ImageSpan (0 to 4). The
            // title is appended after the span, so the icon comes first.
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(spanString);
            holder.tvTitle.append(model.getTitle());

            // Type 5 is the only type that shows the ad indicator.
            if (model.getType() == 5) {
                holder.tvAdIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.tvAdIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.tvTitle.setText(model.getTitle());
        }

        // Read items get a separate title color so they stand out from unread ones.
        if (!model.isRead()) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.item_title_normal));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.item_title_normal_readed));
        }

        //praiseCntStr 实际上是围观数
        holder.tvWatchCount.setText("围观" + model.getPraiseCntStr());
        // A missing creation time is passed as 0 rather than null.
        holder.tvTime.setText(RelativeDateFormat.format(model.getCreatedTime() == null ?
                0 : model.getCreatedTime()));

        // In edit mode a selected row's marker gets the title-bar color with a third argument of
        // 8dp, and an unselected row gets light gray with 1dp. Both pass 12dp as the last
        // argument.
        if (isEditMode) {
            holder.llEditIndicator.setVisibility(View.VISIBLE);
            if (model.isSelected()) {
                ViewUtils.addBorder(holder.tvEditIndicator, -1,
                        context.getResources().getColor(R.color.title_bar_color),
                        CommonUtil.dip2px(8),
                        CommonUtil.dip2px(12));
            } else {
                ViewUtils.addBorder(holder.tvEditIndicator, -1, Color.LTGRAY,
                        CommonUtil.dip2px(1),
                        CommonUtil.dip2px(12));
            }

        } else {
            holder.llEditIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the holder for the normal layout. Its title, count and time ids differ from the video
     * and atlas layouts, so each layout needs its own init method.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder mHolder = new ViewHolder();

        mHolder.llRoot = (LinearLayout) view.findViewById(R.id.llRoot);
        mHolder.llEditIndicator = (LinearLayout) view.findViewById(R.id.llEditIndicator);
        mHolder.tvEditIndicator = (TextView) view.findViewById(R.id.tvEditIndicator);

        mHolder.tvTitle = (TextView) view.findViewById(R.id.item_title);
        mHolder.tvWatchCount = (TextView) view.findViewById(R.id.item_good);
        mHolder.tvTime = (TextView) view.findViewById(R.id.tv_news_time);
        mHolder.tvAdIndicator = (TextView) view.findViewById(R.id.tvAdIndicator);

        mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
        mHolder.images_layout = (LinearLayout) view.findViewById(R.id.images_layout);
        mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
        mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
        mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);

        // The single left image gets the same size as each of the three thumbnails. With the
        // numbers above and dip2px(10) at 30, that is 336 by 221 px.
        LayoutParams lp = mHolder.left_image.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.left_image.setLayoutParams(lp);

        lp = mHolder.item_image_0.getLayoutParams();
        //因为将三张图片进行横向平分了的，所以需要对它进行一个运算
        lp.width = imageWidth;
        //因为需要显示的是两张图片之间10dp的间隔的，所以需要对高度减去10dp的间隔
        lp.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_0.setLayoutParams(lp);

        lp = mHolder.item_image_1.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_1.setLayoutParams(lp);

        lp = mHolder.item_image_2.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_2.setLayoutParams(lp);
        return mHolder;
    }

    /**
     * Builds the video-row holder from the ids used in the video layout.
     */
    private VideoViewHolder initVideoViewHolder(View convertView) {
        VideoViewHolder videoViewHolder = new VideoViewHolder();

        videoViewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
        videoViewHolder.llEditIndicator = (LinearLayout) convertView.findViewById(R.id.llEditIndicator);
        videoViewHolder.tvEditIndicator = (TextView) convertView.findViewById(R.id.tvEditIndicator);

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
     * Builds the atlas-row holder. The local variable is named videoViewHolder but holds an
     * AtlasViewHolder.
     */
    private AtlasViewHolder initAtlasViewHolder(View convertView) {
        AtlasViewHolder videoViewHolder = new AtlasViewHolder();

        videoViewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
        videoViewHolder.llEditIndicator = (LinearLayout) convertView.findViewById(R.id.llEditIndicator);
        videoViewHolder.tvEditIndicator = (TextView) convertView.findViewById(R.id.tvEditIndicator);

        videoViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        videoViewHolder.tvWatchCount = (TextView) convertView.findViewById(R.id.tvWatchCount);
        videoViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        videoViewHolder.tvAdIndicator = (TextView) convertView.findViewById(R.id.tvAdIndicator);

        videoViewHolder.ivAtlasCover = (ImageView) convertView.findViewById(R.id.ivAtlasCover);
        videoViewHolder.tvImagesCount = (TextView) convertView.findViewById(R.id.tvImagesCount);

        return videoViewHolder;
    }

    /**
     * Fields shared by all row layouts, so setUpBasic can fill any holder through this type.
     */
    private static class BaseViewHolder {
        LinearLayout llRoot;
        LinearLayout llEditIndicator;
        TextView tvEditIndicator;
        protected TextView tvTitle;
        protected TextView tvWatchCount;
        protected TextView tvTime;
        protected TextView tvAdIndicator;
    }

    /**
     * Holder for the normal layout: one left image plus a row of three thumbnails inside
     * images_layout.
     */
    static class ViewHolder extends BaseViewHolder {
        ImageView left_image, item_image_0, item_image_1, item_image_2;
        LinearLayout images_layout;
    }

    /**
     * Holder for the video layout, which adds a cover, an avatar and an author name.
     */
    private static class VideoViewHolder extends BaseViewHolder {
        ImageView ivVideoCover;
        CircleImageView cvAuthorHead;
        TextView tvAuthorName;
    }

    /**
     * Holder for the atlas and big-cover layout, which adds a cover and a picture-count label.
     */
    private static class AtlasViewHolder extends BaseViewHolder {
        ImageView ivAtlasCover;
        TextView tvImagesCount;
    }

    /**
     * Maps type 1 to the recommended mark and type 2 to the hot mark. Every other value returns
     * -1.
     */
    private int getAltMarkResID(int id) {
        int res = -1;
        switch (id) {
            case 1:
                res = R.drawable.mark_recom;
                break;
            case 2:
                res = R.drawable.mark_hot;
                break;
        }
        return res;
    }

}
