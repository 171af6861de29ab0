/*
 * Lists category entries with a name, an area and a phone number, and lets the user call that
 * number after confirming. getView binds each row, colours the name by theme and adds a marker
 * icon when the entry's status is "1". It also attaches a click handler to the call icon. That
 * handler opens a two-button prompt, and confirming hands a tel: URI to startActivity on the
 * adapter's context.
 */
package com.eltetor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.ClassificationBean;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

/**
 * 分类右侧listView适配器
 */
public class ClassificationRightAdapter extends LBaseAdapter<ClassificationBean.CDetail> {

    private LayoutInflater inflate = null;

    private Context cnt;

    public ClassificationRightAdapter(Context context, List<ClassificationBean.CDetail> list) {
        super(context, list);
        cnt = context;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.classification_right_item, null);
        }
        TextView name = (TextView) ViewHolder_U.get(convertView, R.id.tv_classification_right_item_name);
        TextView area = (TextView) ViewHolder_U.get(convertView, R.id.tv_classification_right_item_area);
        TextView tel = (TextView) ViewHolder_U.get(convertView, R.id.tv_classification_right_item_tel);
        ImageView call = (ImageView) ViewHolder_U.get(convertView, R.id.iv_classification_right_item_call);
        // The name colour is reapplied on every bind so a recycled row picks up the current theme.
        changeColor(name);
        final ClassificationBean.CDetail detail = (ClassificationBean.CDetail) getItem(position);
        // The status must be non-null. Exactly "1" puts the marker on the right of the name, and
        // any other value clears all compound drawables, which also removes a marker left on a
        // recycled row.
        if (detail.getStatus().equals("1"))
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_promark, 0);
        else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        name.setText(detail.getName());
        area.setText(detail.getArea());
        tel.setText(detail.getTelNo());

        // A new listener replaces the recycled row's old one and captures this row's detail, so
        // the prompt always shows the number of the row that was tapped.
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCallDialog(detail.getTelNo());
            }
        });

        return convertView;
    }

    @SuppressWarnings("deprecation")
    public void changeColor(TextView name) {
        // Theme 0 picks the day title colour and 1 the night one; other values leave the
        // TextView's previous colour.
        int theme = LSharePreference.getInstance(cnt).getInt(
                "theme_mode",
                0);
        switch (theme) {
            case 0: {
                name.setTextColor(cnt.getResources().getColor(
                        R.color.item_title_normal));
                break;
            }
            case 1: {
                name.setTextColor(cnt.getResources().getColor(
                        R.color.item_title_normal_night));
                break;
            }
        }
    }

    private void showCallDialog(final String tel) {
        // The prompt's title is the raw phone number. The first button only dismisses the prompt,
        // and the second dismisses it and then calls the number.
        new PromptDialog.Builder(cnt).setTitle(tel)
                .setButton1("取消", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton2("拨打", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // The number is appended to "tel:" unchanged, so any spaces or symbols in
                        // it go straight into the URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("tel:" + tel));
                        cnt.startActivity(intent);
                    }
                }).show();
    }
}
