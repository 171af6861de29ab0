/*
 * Fills rows of an exact-search result list in which every row has the same record category, fixed
 * by the type given to the constructor rather than read from each record. getView reuses a row
 * through a ViewHolder tag and builds one multi-line text of label:value lines for that category.
 * It colors the first value with the title_bar_color resource through a ForegroundColorSpan and
 * sets the result on the first TextView. Codes 1, 2, 3, 5, 6 and 7 each have their own set of
 * fields, and onException does nothing.
 */
package com.eltetor.ui.adapter.searchAriculturalInfo;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.utils.CommonUtil;

import java.util.List;

/*农资搜索精确查找适配器*/
public class SearchSeedFuzzyAdapter extends LBaseAdapter<ArgicultureInfoEntity> {
    Context context;

    /**
     * Category code for every row, set once in the constructor; the switch in getView branches on
     * this field and never on the item's own getType.
     */
    int type;

    public SearchSeedFuzzyAdapter(Context context, List<ArgicultureInfoEntity> list, int type) {
        super(context, list, true);
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView triggers inflating list_search_seed_fuzzy and caching its TextViews
        // in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_search_seed_fuzzy, parent, false);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArgicultureInfoEntity mItem = getItem(position);

        String sTv1 = "";
        // Starts as an empty SpannableString so that, for a type with no case, tv1 on a recycled
        // row is cleared instead of keeping old text.
        SpannableString s1 = new SpannableString("");

        switch (type) {
            case 1://种子审定
                sTv1 = "审定编号:" + CommonUtil.getStringValue(mItem.getRegistry()) + "\n\n"
                        + "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());

                s1 = new SpannableString(sTv1);
                // The span starts just after the first colon and stops at the first blank line, so
                // only the first value is colored. With a registry of AB12, the 4-character label
                // puts the colon at index 4, so the span starts at 5; the first \n\n is at 9, so
                // exactly AB12 is colored.
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.indexOf("\n\n"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            case 2://农药查询
                sTv1 = "登记证号:" + CommonUtil.getStringValue(mItem.getRegistry()) + "\n\n"
                        + "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "登记名称:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getPesticide_type()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());

                s1 = new SpannableString(sTv1);
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.indexOf("\n\n"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            case 3://化肥查询
                sTv1 = "登记证号:" + CommonUtil.getStringValue(mItem.getRegistry()) + "\n\n"
                        + "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());

                s1 = new SpannableString(sTv1);
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.indexOf("\n\n"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            case 5:
                // A company-only record has a single line and no \n\n, where indexOf would return
                // -1, so the span runs to the end of the text instead.
                sTv1 = "企业名称:" + CommonUtil.getStringValue(mItem.getCompany_name());
                s1 = new SpannableString(sTv1);
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            case 6:
                // This label has five characters before its colon, so the span begins at index 6;
                // it still ends at the first blank line, covering only the license number.
                sTv1 = "许可证编号:" + CommonUtil.getStringValue(mItem.getXkzbh()) + "\n\n"
                        + "证书有效期:" + CommonUtil.getStringValue(mItem.getZsyxq()) + "\n\n"
                        + "申请单位:" + CommonUtil.getStringValue(mItem.getSqdw());
                s1 = new SpannableString(sTv1);
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.indexOf("\n\n"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 7:
                // Production licenses show four lines and take the number from getScxkz and the
                // expiry from getYxrq, while type 6 reads getXkzbh and getZsyxq.
                sTv1 = "许可证编号:" + CommonUtil.getStringValue(mItem.getScxkz()) + "\n\n"
                        + "证书有效期:" + CommonUtil.getStringValue(mItem.getYxrq()) + "\n\n"
                        + "作物种类:" + CommonUtil.getStringValue(mItem.getSczw()) + "\n\n"
                        + "申请单位:" + CommonUtil.getStringValue(mItem.getScgs());

                s1 = new SpannableString(sTv1);
                s1.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color)),
                        sTv1.indexOf(":") + 1, sTv1.indexOf("\n\n"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
        }


        // Passing the SpannableString itself to setText keeps the color span on the first value.
        viewHolder.tv1.setText(s1);

        return convertView;
    }

    /**
     * Caches the row's TextViews in the view tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv1;
        TextView tv2;
    }

    @Override
    public void onException(ILNetwork.LReqResultState reqResultState, int requestId) {

    }
}
