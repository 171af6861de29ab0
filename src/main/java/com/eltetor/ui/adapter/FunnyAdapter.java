/*
 * Binds NewsEntity items to rows of the funny_list_item layout in an XListView. Each row shows a
 * title, an image, and praise, tramp and comment counts, and the user may cast one praise or tramp
 * per item. getView inflates or recycles a row, keeps its child views in a ViewHolder stored as
 * the view's tag, and gives each button a fresh Click carrying that holder and the position. A
 * Click raises the entity's count and sets its flag in memory, sends the vote through the
 * CommentHandler given to initHandler, records it in NewsCacheManager and redraws its own button.
 * updateView redraws one visible row from its entity without a full refresh, and changeColor picks
 * day or night colors from the stored theme_mode preference.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.JsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FunnyAdapter extends LBaseAdapter<NewsEntity> implements AbsListView.OnScrollListener {

    /**
     * Built once from the constructor's Context and reused by every getView call that has to
     * inflate a new row.
     */
    LayoutInflater inflater = null;

    ImageLoader imageLoader = MApplication.get().getImageLoader();

    /**
     * Stays null until initHandler is called, and Click.onClick sends every vote through it, so
     * initHandler must run before the first tap on a button.
     */
    CommentHandler commentHandler;

    AsyncHttpClient asyncHttpClient;

    /**
     * Kept so updateView can compare a position with the visible range and reach the row view
     * currently on screen.
     */
    private XListView mListView;

    /**
     * Shared instance; each successful vote is written here as well as sent over the network.
     */
    private NewsCacheManager newsCacheManager;

    Context context;


    /**
     * mListView must be the list this adapter is attached to, because updateView reads its visible
     * positions and children.
     */
    public FunnyAdapter(Context context, List<NewsEntity> arrayList, XListView mListView) {
        super(context, arrayList, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListView = mListView;
        newsCacheManager = NewsCacheManager.getInstance();
        asyncHttpClient = new AsyncHttpClient();
    }

    /**
     * Supplies the handler that votes are sent through; call it after construction and before the
     * list can be tapped.
     */
    public void initHandler(CommentHandler commentHandler) {
        this.commentHandler = commentHandler;

    }

    /**
     * A recycled convertView reuses the ViewHolder in its tag, so the child lookups in initHolder
     * run only once per inflated row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.funny_list_item, null);
            mHolder = new ViewHolder();
            initHolder(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Title, image, icons, counts and listeners are all set on every bind, because a recycled
        // row still shows the previous item's values.
        NewsEntity newsEntity = (NewsEntity) getItem(position);
        mHolder.item_title.setText(newsEntity.getTitle());
        MApplication.get().getFinalBitmap().display(mHolder.item_img, newsEntity.getImage(), -1);
        // The icons follow the entity's in-memory flags, which Click sets, so a voted item keeps
        // its pressed icon after it scrolls away and back.
        if (newsEntity.isGood) {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
        } else {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
        }
        if (newsEntity.isBad) {
            mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
        } else {
            mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad, 0, 0, 0);
        }
        // New listeners are made on each bind because the holder now belongs to whichever item
        // this recycled row shows; type 0 is the praise button and 1 the tramp button.
        Click click1 = new Click(mHolder, position, 0);
        mHolder.item_good.setOnClickListener(click1);
        Click click2 = new Click(mHolder, position, 1);
        mHolder.item_bad.setOnClickListener(click2);
        mHolder.item_good.setText(newsEntity.getPraiseCntStr());
        mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
        mHolder.item_comments.setText(newsEntity.getCommentCntStr() + " 跟帖");
        // Run on every bind because changeColor reads the theme preference each time, so rows
        // bound after a theme change pick up the new colors.
        changeColor(mHolder);
        return convertView;
    }

    /**
     * theme_mode defaults to 0. A value of 1 sets the night colors and 0 sets the day colors; any
     * other value sets nothing, so the row keeps the colors it last had.
     */
    private void changeColor(ViewHolder mHolder) {
        int theme = LSharePreference.getInstance(context).getInt("theme_mode", 0);
        if (theme == 1) {
            mHolder.bottom_layout.setBackgroundResource(R.color.edt_bg_night);
            mHolder.llyt.setBackgroundResource(R.color.corlor_app_bg_night);
            mHolder.item_title.setTextColor(context.getResources().getColor(R.color.edt_textcolor_night));
            mHolder.item_comments.setTextColor(context.getResources().getColor(R.color.edt_textcolor_night));
            mHolder.item_layout.setBackgroundResource(R.color.corlor_app_bg_night);
        }
        if (theme == 0) {
            mHolder.bottom_layout.setBackgroundResource(R.color.joker_toobar_bg);
            mHolder.llyt.setBackgroundResource(R.color.normal_layout);
            mHolder.item_title.setTextColor(context.getResources().getColor(R.color.edt_textcolor));
            mHolder.item_comments.setTextColor(context.getResources().getColor(R.color.edt_textcolor));
            mHolder.item_layout.setBackgroundResource(R.color.normal_layout);
        }
    }

    /**
     * Looks up each child by id in root. An id that is missing from the layout leaves its field
     * null, and a later setText on that field throws.
     */
    private void initHolder(ViewHolder mHolder, View root) {
        mHolder.item_title = (TextView) root
                .findViewById(R.id.item_title);
        mHolder.user_head = (CircleImageView) root.findViewById(R.id.user_head);
        mHolder.item_img = (ImageView) root
                .findViewById(R.id.item_img);
        mHolder.item_from = (TextView) root
                .findViewById(R.id.item_from);
        mHolder.item_time = (TextView) root
                .findViewById(R.id.item_time);
        mHolder.item_report = (TextView) root
                .findViewById(R.id.item_report);
        mHolder.item_good = (TextView) root.findViewById(R.id.item_good);
        mHolder.item_bad = (TextView) root.findViewById(R.id.item_bad);
        mHolder.bottom_layout = (RelativeLayout) root.findViewById(R.id.bottom_layout);
        mHolder.llyt = (LinearLayout) root.findViewById(R.id.funny_llyt);
        mHolder.item_layout = (LinearLayout) root.findViewById(R.id.item_layout);
        mHolder.item_comments = (TextView) root.findViewById(R.id.item_comments);
    }

    /**
     * position is a ListView row index. It is checked against the visible range and picks the
     * child: with row 5 first visible, row 7 is child 2. The entity read for that row is the one
     * at position - 1, so row 7 shows data item 6.
     */
    public void updateView(int position) {
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();

        if (position < first || position > last) {
            // 如果当前想要刷新的View(position等于要刷新ListView的index)
            // 不在第一个和最后一个VisibleItem里，那就不必刷新了
            return;
        }
        // 通过第一个索引first，第二个索引position来索引到要更新的View，然后直接更新这个View
        View view = mListView.getChildAt(position - first);
        ViewHolder mHolder = null;

        // The tag set in getView already holds this row's views; initHolder fills it again from
        // the same row.
        mHolder = (ViewHolder) view.getTag();
        initHolder(mHolder, view);
        NewsEntity newsEntity = (NewsEntity) getItem(position - 1);
        // A count is rewritten only when its flag is set, so an unflagged button keeps the text it
        // already had.
        if (newsEntity.isGood) {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
            mHolder.item_good.setText(newsEntity.getPraiseCntStr());
        } else {
            mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
        }
        if (newsEntity.isBad) {
            mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
            mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
        } else {
            mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad, 0, 0, 0);
        }
        mHolder.item_comments.setText(newsEntity.getCommentCntStr() + " 跟贴");
    }

    /**
     * Holds the row's holder, the adapter position and a type, set by getView: 0 for the praise
     * button and 1 for the tramp button.
     */
    class Click implements View.OnClickListener {

        ViewHolder mHolder;
        int position;
        int type;

        public Click(ViewHolder mHolder, int position, int type) {
            this.position = position;
            this.type = type;
            this.mHolder = mHolder;
        }

        @Override
        public void onClick(View v) {
            // The entity is looked up at click time, using the position captured when the row was
            // last bound.
            NewsEntity newsEntity = (NewsEntity) getItem(position);
            switch (type) {
                case 0:
                    // Either flag blocks both buttons, so each item takes at most one vote of
                    // either kind. A repeat tap only shows a toast naming the vote already cast.
                    if (!newsEntity.isGood && !newsEntity.isBad) {
                        // The count is raised locally before any reply arrives; for example, a
                        // praise count of 12 shows 13 at once.
                        int praiseCnt = newsEntity.getPraiseCnt();
                        praiseCnt++;
                        newsEntity.setPraiseCnt(praiseCnt);
                        // The second argument follows the button, 0 here and 1 in the tramp case.
                        // The request is passed to the handler tagged 6004.
                        GoodBadReq goodBadReq = new GoodBadReq(2, 0, newsEntity.getId());
                        String jsonStr = JsonUtils.toJson(goodBadReq).toString();
                        commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
                        newsCacheManager.updatePraiseCnt(3, newsEntity.getId());
                        // Setting the flag is what blocks further votes on this item, and getView
                        // reads it to keep the pressed icon.
                        newsEntity.isGood = true;
                        mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
                        mHolder.item_good.setText(newsEntity.getPraiseCntStr());
                        AnimationTools.scaleAnimation(mHolder.item_good);
                    } else {
                        if (newsEntity.isGood) {
                            T.ss("您已经赞过");
                        } else {
                            T.ss("您已经踩过");
                        }
                    }
                    break;

                // Mirrors the praise case using the tramp count, the isBad flag and
                // updateTrampeCnt; here the flag is set before the cache write rather than after.
                case 1:
                    if (!newsEntity.isGood && !newsEntity.isBad) {
                        int tramped = newsEntity.getTrampleCnt();
                        tramped++;
                        newsEntity.setTrampleCnt(tramped);
                        GoodBadReq goodBadReq = new GoodBadReq(2, 1, newsEntity.getId());
                        String jsonStr = JsonUtils.toJson(goodBadReq).toString();
                        commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
                        newsEntity.isBad = true;
                        newsCacheManager.updateTrampeCnt(3, newsEntity.getId());
                        mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
                        mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
                        AnimationTools.scaleAnimation(mHolder.item_bad);
                    } else {
                        if (newsEntity.isGood) {
                            T.ss("您已经赞过");
                        } else {
                            T.ss("您已经踩过");
                        }
                    }
                    break;

            }

        }

    }

    /**
     * Caches one row's child views; one instance lives in the tag of each inflated row.
     */
    static class ViewHolder {
        TextView item_title;
        CircleImageView user_head;
        ImageView item_img;
        TextView item_time;
        TextView item_from;
        TextView item_report;
        TextView item_good;
        TextView item_bad;
        RelativeLayout bottom_layout;
        LinearLayout llyt;
        LinearLayout item_layout;
        TextView item_comments;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int requestName) {

    }

}
