/*
 * Binds each NewExampleInfo.DemoInfo to a recycled row: createTime is split into a day label and a
 * year-month label, content and address are shown, and the item's image URLs are laid out three to
 * a horizontal row inside llImagesContent. Taps on the address or on any image are forwarded to
 * the ClickListener held in a field, which is read only when a tap happens. Child views are looked
 * up once per new row and cached in a ViewHolder stored as the view's tag.
 */
package com.eltetor.ui.adapter.servicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.StringUtils;
import com.service.bean.NewExampleInfo;

import java.util.List;

public class ProductDemonstrationDetailAdapter extends LBaseAdapter<NewExampleInfo.DemoInfo> {

    /**
     * Images per horizontal row; the loop opens a new row whenever i % LINE_SIZE is 0, so seven
     * images give rows of 3, 3 and 1.
     */
    private static final int LINE_SIZE = 3;
    private static final int IMAGE_MARGIN = 10 * 2;

    private Context context;
    private List<NewExampleInfo.DemoInfo> list;
    private LayoutInflater inflater = null;
    private ClickListener clickListener;
    private int imageWitdh = 0;


    public ProductDemonstrationDetailAdapter(Context context, List<NewExampleInfo.DemoInfo> list) {
        super(context, list, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        imageWitdh = (CommonUtil.getDisWidth() - CommonUtil.dip2px(15f * 4) - IMAGE_MARGIN * 2) / 3;
    }


    /**
     * Callbacks raised from row taps; onClickImage receives the item's whole image array, not only
     * the tapped URL.
     */
    public interface ClickListener {
        void onClickAddress(NewExampleInfo.DemoInfo data);

        void onClickImage(String[] images);
    }


    public static class ViewHolder {
        TextView tvTimeDay;
        TextView tvTimeYearMonth;
        TextView tvContent;
        LinearLayout llImagesContent;
        TextView tvAddress;
    }


    /**
     * Only stored here: the row handlers check the field when tapped, so a listener set after rows
     * are bound still receives clicks, and a null listener turns taps into no-ops.
     */
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getCount() {
        // Counts this adapter's own reference to the list passed to the constructor; a null list
        // yields no rows.
        return null == list ? 0 : list.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        if (null == convertView) {

            convertView = inflater.inflate(R.layout.new_product_example_list_item, parent, false);

            mHolder = new ViewHolder();

            mHolder.tvTimeDay = (TextView) convertView.findViewById(R.id.tvTimeDay);
            mHolder.tvTimeYearMonth = (TextView) convertView.findViewById(R.id.tvTimeYearMonth);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            mHolder.llImagesContent = (LinearLayout) convertView.findViewById(R.id.llImagesContent);
            mHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding below and returns the view unchanged.
        final NewExampleInfo.DemoInfo demoInfo = list.get(position);

        if (null != demoInfo) {
            // createTime must split on single spaces into exactly two parts whose first part has
            // three dash-separated pieces; for a first part "a-b-c" the day view gets "c" and the
            // year-month view gets "a-b", and any other shape clears both views.
            if (!StringUtils.isBlank(demoInfo.createTime)) {

                String[] timeArray = demoInfo.createTime.trim().split(" ");

                if (2 == timeArray.length) {

                    String[] times = timeArray[0].trim().split("-");

                    if (3 == times.length) {
                        mHolder.tvTimeDay.setText(times[2]);
                        mHolder.tvTimeYearMonth.setText(times[0] + "-" + times[1]);
                    } else {
                        mHolder.tvTimeDay.setText("");
                        mHolder.tvTimeYearMonth.setText("");
                    }
                } else {
                    mHolder.tvTimeDay.setText("");
                    mHolder.tvTimeYearMonth.setText("");
                }
            }


            if (!StringUtils.isBlank(demoInfo.content)) {
                mHolder.tvContent.setText(demoInfo.content);
            } else {
                mHolder.tvContent.setText("");
            }


            if (!StringUtils.isBlank(demoInfo.address)) {
                mHolder.tvAddress.setVisibility(View.VISIBLE);
                mHolder.tvAddress.setText(demoInfo.address);
            } else {
                mHolder.tvAddress.setVisibility(View.INVISIBLE);
            }

            // Set on every bind so the closure captures this position's demoInfo rather than the
            // item the recycled row showed before.
            mHolder.tvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener)
                        clickListener.onClickAddress(demoInfo);
                }
            });


            // A recycled row still holds the previous item's image rows, so they are removed
            // before rebuilding.
            mHolder.llImagesContent.removeAllViews();

            if (0 != demoInfo.images.length) {

                LinearLayout linearLayout = null;

                for (int i = 0; i < demoInfo.images.length; i++) {

                    /**
                     * 先添加LinearLayout
                     */
                    if (i % LINE_SIZE == 0) {
                        linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                        mHolder.llImagesContent.addView(linearLayout);
                    }

                    /**
                     * 然后在LinearLayout中添加imageView
                     */
                    ImageView image = new ImageView(context);
                    // setMargins takes pixels, so each image gets 10 px on every side.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 10, 10);
                    image.setLayoutParams(params);

                    // Always true inside the loop, because the first pass has i = 0 and 0 %
                    // LINE_SIZE opens a row.
                    if (null != linearLayout) {
                        linearLayout.addView(image);

                        ProjectImageLoader.loadImage(context, demoInfo.images[i], image);
                    }

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != clickListener)
                                clickListener.onClickImage(demoInfo.images);
                        }
                    });
                }
            }

        }

        return convertView;
    }
}
