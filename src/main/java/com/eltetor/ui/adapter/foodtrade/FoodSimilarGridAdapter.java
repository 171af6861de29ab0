/*
 * Fills grid_food_similar cells for similar trade items, showing each item's face image, crop name
 * and price. It uses the two-argument LBaseAdapter constructor, while the list adapters pass true
 * as a third argument.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

public class FoodSimilarGridAdapter extends LBaseAdapter<FoodTradeBean.SimilarFoodTradeInfo> {
    private Context context;

    public FoodSimilarGridAdapter(Context context, List<FoodTradeBean.SimilarFoodTradeInfo> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View covertview, ViewGroup parent) {

        ViewHolder viewHolder;

        // Inflating with the parent and false applies the grid's layout params without attaching
        // the view. The holder is then cached in the tag for reuse.
        if (covertview == null) {
            covertview = LayoutInflater.from(context).inflate(R.layout.grid_food_similar, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv1 = (ImageView) covertview.findViewById(R.id.iv1);

            viewHolder.tv1 = (TextView) covertview.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) covertview.findViewById(R.id.tv2);
            covertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) covertview.getTag();
        }

        // Each bind overwrites the image and both texts, so recycled cells never show an earlier
        // item.
        FoodTradeBean.SimilarFoodTradeInfo bean = (FoodTradeBean.SimilarFoodTradeInfo) getItem(position);

        ProjectImageLoader.loadImage(context, bean.getFaceImg(), viewHolder.iv1);
        viewHolder.tv1.setText(bean.getCropCName());
        // The price is printed bare with String.valueOf, without the "￥" prefix or unit used in
        // the list rows.
        viewHolder.tv2.setText(String.valueOf(bean.getPirce()));
        return covertview;
    }

    private static class ViewHolder {
        ImageView iv1;

        TextView tv1;
        TextView tv2;

    }
}
