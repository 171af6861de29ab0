/*
 * Lists news entries grouped under keyword headers, where a header appears only when an entry's
 * keyword differs from the previous entry's. Each row shows an HTML title, the source, a combined
 * activity count, images laid out by how many URLs the entry has, and a mark icon chosen by news
 * type. Thumbnail sizes are computed once in the constructor from the screen width and applied to
 * views when a ViewHolder is first built. The holder is then kept as the row's tag for reuse.
 * Title and header colors follow the theme_mode preference and the entry's read state.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.ui.MApplication;
import com.eltetor.utils.CommonUtil;

import java.util.List;

public class SubjectAdapter extends LBaseAdapter<NewsEntity> {

    private Context context;
    private LayoutInflater inflater = null;
    private int count = 0;
    private int num = 1;
    /**
     * The thumbnail's width-to-height ratio, which turns the computed width into a height.
     */
    private float imgScale = 1.336f;
    private int imageWidth, imageHeight;
    private FinalBitmap finalBitmap;

    public SubjectAdapter(Context context, List<NewsEntity> newsList, int count) {
        super(context, newsList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.count = count;
        newsList.size();
        finalBitmap = MApplication.get().getFinalBitmap();
        // Three thumbnails share the screen width minus 40dp. For example, a 1080px screen where
        // dip2px(40) returns 120 gives (1080 - 120) / 3 = 320px wide, and 320 / 1.336 truncates to
        // 239px high.
        imageWidth = (CommonUtil.getDisWidth() - CommonUtil.dip2px(40)) / 3;
        imageHeight = (int) (imageWidth / imgScale);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder is created and tagged only when a row is first inflated. Reused rows
        // fetch it from the tag and skip findViewById.
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subject_list_item, null);
            mHolder = initViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final NewsEntity news = (NewsEntity) this.getItem(position);
        changeColor(mHolder, news);
        if (!TextUtils.isEmpty(news.getTitle())) {
            // Html.fromHtml renders any markup in the title as styled text instead of showing the
            // raw tags.
            mHolder.item_title.setText(Html.fromHtml(news.getTitle()));
        }
        String keyword = news.getKeyword();
        String preKey = "";
        // The first row has no predecessor, so it compares against " ". Its header is therefore
        // shown unless its own keyword is exactly " ".
        if ((position - 1) >= 0) {
            preKey = ((NewsEntity)getAdapter().getList().get(position - 1)).getKeyword();
        } else {
            preKey = " ";
        }
        // With keywords [A, A, B], rows 0 and 2 show headers "A" and "B", and row 1 hides its
        // header because it matches row 0.
        if (!preKey.equals(keyword)) {
            mHolder.tv_title.setVisibility(View.VISIBLE);
            mHolder.tv_title.setText(keyword);
        } else {
            mHolder.tv_title.setVisibility(View.GONE);
        }
        mHolder.news_from.setText(news.getFrom());
        // 评论、点赞、踩的总数
        mHolder.comment_count.setText("围观" + (news.getCommentCnt() + news.getPraiseCnt() + news.getTrampleCnt()));
        // 设置图片
        List<String> imgUrlList = news.getImages();
        // With no images, both image areas are hidden and the split view is shown instead.
        if (imgUrlList == null || imgUrlList.isEmpty()) { // 如果没有图片
            mHolder.left_image.setVisibility(View.GONE);
            mHolder.images_layout.setVisibility(View.GONE);
            mHolder.item_split.setVisibility(View.VISIBLE);
        } else {
            mHolder.item_split.setVisibility(View.GONE);
            // For example, 2 URLs show only the first in the left thumbnail, while 5 URLs fill the
            // three-image strip with the first three.
            if (imgUrlList.size() < 3) {
                mHolder.images_layout.setVisibility(View.GONE);
                mHolder.left_image.setVisibility(View.VISIBLE);
                // One or two images use the left thumbnail, while three or more use the three-image strip.
                finalBitmap.display(mHolder.left_image, imgUrlList.get(0));
            } else {
                mHolder.left_image.setVisibility(View.GONE);
                mHolder.images_layout.setVisibility(View.VISIBLE);
                finalBitmap.display(mHolder.item_image_0, imgUrlList.get(0));
                finalBitmap.display(mHolder.item_image_1, imgUrlList.get(1));
                finalBitmap.display(mHolder.item_image_2, imgUrlList.get(2));
                // Adds a 5dp top margin to the info block under the three-image strip.
                CommonUtil.setMargins(mHolder.info_layout, 0, CommonUtil.dip2px(5), 0, 0);
            }
        }
        // 根据类型显示
        int markResID = getAltMarkResID(news.getType(), news.getCollectStatus());
        // -1 is the value returned when the type has no mark, and it hides the icon.
        if (markResID != -1) {
            mHolder.alt_mark.setVisibility(View.VISIBLE);
            mHolder.alt_mark.setImageResource(markResID);
        } else {
            mHolder.alt_mark.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * description: 更改颜色
     *
     * @param mHolder
     * @param news
     */
    private void changeColor(final ViewHolder mHolder, final NewsEntity news) {

        // In theme 0, read and unread titles use different day colors. In theme 1, unread titles
        // use item_title_normal_readed and read titles use the night variant. Other theme values
        // change nothing.
        int theme = LSharePreference.getInstance(this.context).getInt("theme_mode", 0);
        switch (theme) {
            case 0: {
                if (!news.isRead()) {
                    mHolder.item_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal));
                } else {
                    mHolder.item_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal_readed));
                }
                mHolder.item_layout.setBackgroundResource(R.drawable.newsbg_listpage);
                mHolder.tv_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal));
                mHolder.tv_title.setBackgroundResource(R.color.normal_line);
                break;
            }
            case 1: {
                if (!news.isRead()) {
                    mHolder.item_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal_readed));
                } else {
                    mHolder.item_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal_readed_night));
                }
                mHolder.tv_title.setTextColor(this.context.getResources().getColor(R.color.item_title_normal_night));
                mHolder.tv_title.setBackgroundResource(R.color.boom_tipoff_view_bg);
                mHolder.item_layout.setBackgroundResource(R.drawable.newsbg_listpage_night);
                break;
            }
        }
    }

    /**
     * Description : 根据新闻类型显示标志
     *
     * @param mark
     * @return 需要显示的标志资源
     */
    public int getAltMarkResID(int mark, boolean isfavor) {
        // Type 1 maps to the recommend mark, type 2 to the hot mark, and any other type returns
        // -1.
        int resID = -1;
        switch (mark) {
            case 1: {
                resID = R.drawable.ic_mark_recommend;
                break;
            }
            case 2: {
                resID = R.drawable.ic_mark_hot;
                break;
            }
            default: {
                break;
            }
        }
        return resID;
    }

    /**
     * description : 初始化ViewHolder控件
     *
     * @param view
     * @return
     */
    private ViewHolder initViewHolder(View view) {
        // Runs once per inflated row. The sizes set here persist because the holder and its views
        // are reused along with the row.
        ViewHolder mHolder = new ViewHolder();
        mHolder.tv_title = (TextView) view.findViewById(R.id.tv_sub_item);
        mHolder.item_layout = (RelativeLayout) view.findViewById(R.id.news_layout);
        mHolder.info_layout = (RelativeLayout) view.findViewById(R.id.info_layout);
        mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
        mHolder.item_split = view.findViewById(R.id.item_split);
        mHolder.news_from = (TextView) view.findViewById(R.id.news_from);
        mHolder.comment_count = (TextView) view.findViewById(R.id.comment_count);
        mHolder.alt_mark = (ImageView) view.findViewById(R.id.alt_mark);
        mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
        mHolder.images_layout = (LinearLayout) view.findViewById(R.id.images_layout);
        mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
        mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
        mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
        mHolder.delNews = (ImageView) view.findViewById(R.id.del_news);
        mHolder.mNewsTime = (TextView) view.findViewById(R.id.tv_news_time);
        mHolder.mItemLine = view.findViewById(R.id.item_divider);
        // 设置左侧图片的宽和高
        ViewGroup.LayoutParams params = mHolder.left_image.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.left_image.setLayoutParams(params);
        // 设置横向的三张图片的宽和高
        ViewGroup.LayoutParams params0 = mHolder.item_image_0.getLayoutParams();
        params0.width = imageWidth;
        params0.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_0.setLayoutParams(params0);
        ViewGroup.LayoutParams params1 = mHolder.item_image_1.getLayoutParams();
        params1.width = imageWidth;
        params1.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = mHolder.item_image_2.getLayoutParams();
        params2.width = imageWidth;
        params2.height = imageHeight - CommonUtil.dip2px(10);
        mHolder.item_image_2.setLayoutParams(params2);
        return mHolder;
    }

    /**
     * References to the row's child views, cached on the row through setTag.
     */
    public class ViewHolder {
        RelativeLayout item_layout, info_layout;
        TextView tv_title, item_title, news_from, comment_count;
        ImageView alt_mark, delNews, left_image, item_image_0, item_image_1, item_image_2;
        TextView mNewsTime;
        View item_split, mItemLine;
        LinearLayout images_layout;
    }

    /**
     * Tells the list to keep two recycle pools of rows. Which pool a row uses comes from
     * LBaseAdapter's getItemViewType, which the override below passes through unchanged.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
