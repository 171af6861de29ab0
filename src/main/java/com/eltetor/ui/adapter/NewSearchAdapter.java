/*
 * Fills each search-result row with a news item's HTML title, its date formatted as yyyy-MM-dd,
 * and one 围观 figure, reusing row views through a ViewHolder kept as the view's tag. Night colors
 * from the shared theme_mode preference are applied before the texts are set. The 围观 figure adds
 * the comment, praise and trample counts as ints before the text is appended, so 3, 5 and 1 give
 * "9围观", not "351围观". Network errors passed to onException are ignored.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.NewsEntity;
import com.eltetor.utils.DateUtil;

import java.util.List;

public class NewSearchAdapter extends LBaseAdapter<NewsEntity> {

    private LayoutInflater inflater = null;

    private Context mContext;

    public NewSearchAdapter(Context context, List<NewsEntity> list) {
        super(context, list, true);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化并缓存ListItem的View到ViewHolder
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // 初始化
        if (convertView == null) {
            // Inflated with no parent, so the root layout params declared in search_list_item are
            // not applied against the ListView.
            convertView = inflater.inflate(R.layout.search_list_item, null);
            mHolder = new ViewHolder();

            mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            mHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            mHolder.item_comments = (TextView) convertView.findViewById(R.id.item_comments);

            // The holder is kept as the tag so that a recycled convertView skips the three
            // findViewById lookups in the else branch.
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 初始化赋值
        NewsEntity news = getItem(position);

        chanageColor(mHolder);
        //标题
        mHolder.item_title.setText(Html.fromHtml(news.getTitle()));
        //时间
        String time = DateUtil.getDateTimeByFormatAndMs(news.getSeqence(), "yyyy-MM-dd");
        mHolder.item_time.setText(time);
        //阅读
        mHolder.item_comments.setText(news.getCommentCnt().intValue() + news.getPraiseCnt().intValue()
                + news.getTrampleCnt().intValue() + "围观");

        return convertView;
    }

    private void chanageColor(ViewHolder viewHolder) {
        // The theme is read again on every bind. Mode 1 turns all three texts to the night text
        // color. Mode 0 and any other value leave the current colors untouched.
        int themeMode = LSharePreference.getInstance(mContext).getInt("theme_mode", 0);
        switch (themeMode) {
            case 0:
                break;
            case 1:
                viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
                viewHolder.item_time.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
                viewHolder.item_comments.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
                break;
        }
    }

    @Override
    public void onException(ILNetwork.LReqResultState exception, int id) {

    }

    /**
     * Caches the three text views of one row and is stored as that row view's tag.
     */
    static class ViewHolder {             //自定义控件集合
        TextView item_title;
        TextView item_time;
        TextView item_comments;
    }
}
