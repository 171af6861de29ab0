/*
 * Builds a bottom-anchored action sheet in two phases. builder inflates the layout, wires the
 * cancel row and creates the Dialog, and the fluent setters then configure it. Items are only
 * collected by addSheetItem and become views when show runs. The calls must come in the order
 * constructor, builder, setters, show, because the dialog and views stay null until builder runs.
 * Each call to show rebuilds the item rows from the current list.
 */
package com.eltetor.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, a column of items and a cancel row. Used as
 * {@code new ActionSheetDialog(ctx).builder().setCancelable(..).addSheetItem(..)...show()}.
 * Tapping an item closes the sheet and reports the item's 1-based index.
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private LinearLayout llItems;
    /**
     * Items are kept in call order, and their positions give the 1-based indexes reported to
     * listeners.
     */
    private final List<SheetItem> items = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Builds the dialog; call it first. */
    public ActionSheetDialog builder() {
        // The view is inflated with a null parent, since setContentView below places it in the
        // dialog's window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // A minimum width equal to the screen width, together with MATCH_PARENT below, makes the
        // sheet span the screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        tvTitle = (TextView) view.findViewById(R.id.action_sheet_title);
        llItems = (LinearLayout) view.findViewById(R.id.action_sheet_items);
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the sheet; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window is anchored to the bottom-left, and with MATCH_PARENT width it fills the
        // bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        tvTitle.setText(title);
        // The title view is made visible only here, so without setTitle it keeps the visibility
        // the layout gives it.
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first lets show be called more than once without duplicating rows.
        llItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // The index is 1-based: the first added item reports 1 and the third reports 3.
            final int which = i + 1;
            // The row is inflated against llItems with attachToRoot false, so it gets the
            // container's layout params and is then added explicitly below.
            TextView tv = (TextView) inflater.inflate(R.layout.item_action_sheet, llItems, false);
            tv.setText(item.name);
            tv.setTextColor(item.color.getColor());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs; an item added with a null
                    // listener just closes the sheet.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            llItems.addView(tv);
        }
        dialog.show();
    }

    /** Told which item (1-based) was tapped. */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /** Text colour of an item. */
    public enum SheetItemColor {
        /**
         * Each constant carries its text colour as a packed int that show passes straight to
         * setTextColor.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Holds one item's label, colour and listener until show turns it into a row.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
