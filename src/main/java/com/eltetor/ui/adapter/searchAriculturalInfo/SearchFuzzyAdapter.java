/*
 * Fills rows of a search-result list with agricultural registration records of mixed kinds, and
 * each record's own type code decides what the row shows. getView reuses a recycled row through a
 * ViewHolder tag and builds four strings: the registration or license number, a category label,
 * the label placed before the number, and a multi-line detail block. It then writes all four into
 * the row. Codes 1 to 3 read the registry, product, name and company fields, while codes 6 and 7
 * read separate license fields. onException does nothing.
 */
package com.eltetor.ui.adapter.searchAriculturalInfo;

import android.content.Context;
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

/*农资搜索模糊查询适配器*/
public class SearchFuzzyAdapter extends LBaseAdapter<ArgicultureInfoEntity> {
    /**
     * Kept from the constructor and used only to look up the layout inflater service in getView.
     */
    Context context;

    public SearchFuzzyAdapter(Context context, List<ArgicultureInfoEntity> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so this branch inflates
        // list_search_fuzzy, finds its four TextViews once and stores them as the view's tag;
        // later reuse reads them back from the tag without searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_search_fuzzy, parent, false);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArgicultureInfoEntity mItem = getItem(position);

        // All four strings start empty so every TextView is still set when no case matches;
        // otherwise a recycled row would keep text from the record it showed before.
        String sTv1 = "";//登记编号
        String sTv2 = "";//分类别
        String sTv3 = "";//编号key
        String sTv4 = "";//详细信息

        // Type 4 fills only the number and the two labels and leaves the detail block empty; a
        // code with no case, such as 5, leaves all four strings empty.
        int type = mItem.getType();
        switch (type) {
            case 1://种子
                sTv1 = CommonUtil.getStringValue(mItem.getRegistry());
                sTv2 = "种子";
                sTv3 = "审定编号:";
                // Detail entries are joined with a blank line (\n\n) between them, so a seed
                // record shows three stacked entries: product, category and company.
                sTv4 = "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());
                break;
            case 2://农药
                sTv1 = CommonUtil.getStringValue(mItem.getRegistry());
                sTv2 = "农药";
                sTv3 = "登记证号:";
                sTv4 = "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "登记名称:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getPesticide_type()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());
                break;
            case 3://化肥
                sTv1 = CommonUtil.getStringValue(mItem.getRegistry());
                sTv2 = "化肥";
                sTv3 = "登记证号:";
                sTv4 = "产品名称:" + CommonUtil.getStringValue(mItem.getProduct_name()) + "\n\n"
                        + "所属类别:" + CommonUtil.getStringValue(mItem.getName()) + "\n\n"
                        + "公司名称:" + CommonUtil.getStringValue(mItem.getCompany_name());
                break;
            case 4://其他
                sTv1 = CommonUtil.getStringValue(mItem.getRegistry());
                sTv2 = "其他";
                sTv3 = "登记证号:";
                break;
            // License records take their number from getXkzbh or getScxkz rather than getRegistry,
            // so the same first TextView shows a different field depending on the type.
            case 6://经营
                sTv1 = CommonUtil.getStringValue(mItem.getXkzbh());
                sTv2 = "经营许可证";
                sTv3 = "经营许可证号:";
                sTv4 = "证书有效期:" + CommonUtil.getStringValue(mItem.getZsyxq()) + "\n\n"
                        + "申请单位:" + CommonUtil.getStringValue(mItem.getSqdw());
                break;
            case 7://生产
                sTv1 = CommonUtil.getStringValue(mItem.getScxkz());
                sTv2 = "生产许可证";
                sTv3 = "生产许可证号:";
                sTv4 = "证书有效期:" + CommonUtil.getStringValue(mItem.getYxrq()) + "\n\n"
                        + "作物种类:" + CommonUtil.getStringValue(mItem.getSczw()) + "\n\n"
                        + "申请单位:" + CommonUtil.getStringValue(mItem.getScgs());
                break;
        }

        // Each TextView is set on every call, even to an empty string, so a reused row is always
        // fully overwritten.
        viewHolder.tv1.setText(sTv1);
        viewHolder.tv2.setText(sTv2);
        viewHolder.tv3.setText(sTv3);
        viewHolder.tv4.setText(sTv4);

        return convertView;
    }

    @Override
    public void onException(ILNetwork.LReqResultState reqResultState, int requestId) {

    }

    /**
     * Holds a row's four TextViews; attached with setTag when the row is inflated and read back
     * with getTag on reuse.
     */
    static class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }
}
