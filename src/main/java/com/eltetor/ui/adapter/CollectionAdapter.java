/*
 * Shows saved news items in swipeable rows, and swiping a row from the right reveals a delete
 * control. BaseSwipeAdapter drives the flow: generateView inflates a row, caches its child views
 * in a ViewHolder stored as the view's tag, and applies theme colours once. fillValues then
 * rebinds that holder for each position. Pressing delete removes the entry locally, closes the
 * swipe, refreshes the list and sends a cancel request through the UserHandler given to
 * initHandler. That handler must be set before any delete is pressed.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CollectNewsReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.ZListView.adapter.BaseSwipeAdapter;
import com.eltetor.ui.custom.ZListView.enums.DragEdge;
import com.eltetor.ui.custom.ZListView.enums.ShowMode;
import com.eltetor.ui.custom.ZListView.widget.ZSwipeItem;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseSwipeAdapter {

    /**
     * Shared bitmap loader taken from the application; it loads every image in the rows.
     */
    private FinalBitmap finalBitmap;
    private LayoutInflater inflater = null;
    private Context mContext;
    private UserHandler userHandler;
    private ImageLoader imageLoader;

    public CollectionAdapter(Context context, List<NewsEntity> data) {
        super(context, data, true);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.finalBitmap = MApplication.get().getFinalBitmap();
    }

    /**
     * Click uses this handler without a null check, so this must run before the user can press
     * delete.
     */
    public void initHandler(UserHandler h) {
        this.userHandler = h;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Id of the swipe container inside collection_list_item; it matches the view cast to
        // ZSwipeItem in generateView.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.collection_list_item, null);
        // mHolder is a single field overwritten by both generateView and fillValues, so it only
        // refers to the row being handled in the current call; each Click keeps its own holder
        // reference instead.
        mHolder = new ViewHolder();
        mHolder.item_divider = view.findViewById(R.id.item_divider);
        mHolder.news_layout = (LinearLayout) view
                .findViewById(R.id.news_layout);
        mHolder.item_layout = (LinearLayout) view
                .findViewById(R.id.item_layout);
        mHolder.info_layout = (RelativeLayout) view
                .findViewById(R.id.info_layout);
        mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
        mHolder.news_from = (TextView) view.findViewById(R.id.news_from);
        mHolder.comment_count = (TextView) view.findViewById(R.id.comment_count);
        mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
        mHolder.images_layout = (LinearLayout) view
                .findViewById(R.id.images_layout);
        mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
        mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
        mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
        mHolder.mNewsTime = (TextView) view.findViewById(R.id.tv_news_time);
        mHolder.swipeItem = (ZSwipeItem) view.findViewById(R.id.swipe_item);
        mHolder.del = (LinearLayout) view.findViewById(R.id.ll);
        // The swipe mode and edge are set once when the view is created, and fillValues never
        // changes them.
        mHolder.swipeItem.setShowMode(ShowMode.LayDown);
        mHolder.swipeItem.setDragEdge(DragEdge.Right);
        view.setTag(mHolder);
        // Theme colours are applied only here, so a recycled view keeps the colours it was created
        // with; after a theme change, only newly generated rows pick up the new colours.
        changeColor(mHolder);
        return view;
    }

    @SuppressWarnings("deprecation")
    private void changeColor(ViewHolder mHolder) {
        int theme = LSharePreference.getInstance(mContext).getInt(
                "theme_mode",
                0);
        switch (theme) {
            case 0: {
                // Day mode changes nothing and relies on the colours defined in the layout.
                break;
            }
            case 1: {
                mHolder.comment_count.setTextColor(mContext.getResources()
                        .getColor(R.color.edt_textcolor_night));
                mHolder.item_title.setTextColor(mContext.getResources()
                        .getColor(R.color.edt_textcolor_night));
                mHolder.mNewsTime.setTextColor(mContext.getResources()
                        .getColor(R.color.edt_textcolor_night));
                mHolder.news_from.setTextColor(mContext.getResources()
                        .getColor(R.color.edt_textcolor_night));
                mHolder.news_layout.setBackgroundResource(R.color.corlor_app_bg_night);
                mHolder.item_divider.setBackgroundResource(R.color.normal_line_night);
                break;
            }
        }
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Relies on the tag set in generateView; a view not created by generateView would have no
        // holder.
        mHolder = (ViewHolder) convertView.getTag();
        NewsEntity news = (NewsEntity) getItem(position);
        mHolder.item_title.setText(news.getTitle());
        mHolder.news_from.setText(news.getFrom());
        mHolder.comment_count.setText("评论" + news.getCommentCntStr());

        List<String> imgUrlList = news.getImages();
        // A null or empty image list hides both the single-image and the multi-image areas.
        if (imgUrlList == null || imgUrlList.isEmpty()) {
            mHolder.left_image.setVisibility(View.GONE);
            mHolder.images_layout.setVisibility(View.GONE);
        } else {
            // Exactly one URL uses the left image with a 20dp top margin on the info block. Two or
            // more URLs use the image strip with a 5dp margin; for example, with four URLs only
            // the first three are shown.
            if (imgUrlList.size() == 1) {
                mHolder.images_layout.setVisibility(View.GONE);
                mHolder.left_image.setVisibility(View.VISIBLE);
                finalBitmap.display(mHolder.left_image,
                        imgUrlList.get(0));
                CommonUtil.setMargins(mHolder.info_layout, 0,
                        CommonUtil.dip2px(20), 0, 0);
            } else {
                mHolder.left_image.setVisibility(View.GONE);
                mHolder.images_layout.setVisibility(View.VISIBLE);
                // Reads indexes 0 and 1, and index 2 only when present; with exactly two URLs
                // the third slot is hidden.
                finalBitmap.display(mHolder.item_image_0,
                        imgUrlList.get(0));
                finalBitmap.display(mHolder.item_image_1,
                        imgUrlList.get(1));
                if (imgUrlList.size() > 2) {
                    mHolder.item_image_2.setVisibility(View.VISIBLE);
                    finalBitmap.display(mHolder.item_image_2,
                            imgUrlList.get(2));
                } else {
                    // INVISIBLE rather than GONE keeps the third slot's space in the layout.
                    mHolder.item_image_2.setVisibility(View.INVISIBLE);
                }
                CommonUtil.setMargins(mHolder.info_layout, 0,
                        CommonUtil.dip2px(5), 0, 0);
            }
        }

        // Unread items are marked selected, so state-based drawables on item_layout can style them
        // differently from read ones.
        if (!news.isRead()) {
            mHolder.item_layout.setSelected(true);
        } else {
            mHolder.item_layout.setSelected(false);
        }
        // The listener is replaced on every bind and captures this bind's position and holder.
        mHolder.del.setOnClickListener(new Click(mHolder, position));
        Long createTime = news.getSeqence();
        // With no sequence value the date text is not touched, so a recycled row still shows the
        // previous item's date.
        if (createTime != null) {
            mHolder.mNewsTime.setText(DateUtil.getDateTimeByFormatAndMs(
                    news.getSeqence(), "MM月dd日"));
        }

    }

    /**
     * Request failures are ignored by this adapter.
     */
    @Override
    public void onException(ILNetwork.LReqResultState state,
                            int requestId) {

    }

    static class ViewHolder {
        View item_divider;
        LinearLayout news_layout;
        LinearLayout item_layout;
        RelativeLayout info_layout;
        TextView item_title;
        TextView news_from;
        TextView comment_count;
        TextView mNewsTime;
        ImageView left_image;
        LinearLayout images_layout;
        ImageView item_image_0;
        ZSwipeItem swipeItem;
        LinearLayout del;
        ImageView item_image_1;
        ImageView item_image_2;
    }

    /**
     * Holder of the row currently being created or bound; see generateView.
     */
    private ViewHolder mHolder;

    // 删除收藏：移除本地条目并请求取消收藏
    class Click implements View.OnClickListener {
        int position;
        ViewHolder h;

        public Click(ViewHolder h, int position) {
            this.position = position;
            this.h = h;
        }

        @Override
        public void onClick(View v) {
            // The entity is read before delData, because afterwards this position refers to the
            // next item or lies past the end of the list.
            NewsEntity t = (NewsEntity) getItem(position);

            // The entry is removed locally at once, without waiting for the server's reply.
            CollectionAdapter.this.getAdapter().delData(position);
            // Closing the swipe keeps the recycled view from reappearing in the open state for
            // another item.
            h.swipeItem.close();
            notifyDataSetChanged();
            // The request body is the JSON of CollectNewsReq holding only the news id, and 1012 is
            // the request id the handler receives with the result.
            String jsonStr = JsonUtils.toJson(
                    new CollectNewsReq(t.getNewsId())).toString();
            userHandler.request(new LReqEntity(Common.URL_CANCEL_COLLECT, null,
                    jsonStr), 1012);
        }
    }
}
