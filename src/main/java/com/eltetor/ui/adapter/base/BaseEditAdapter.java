/*
 * Abstract base that adds an edit-mode flag and a selected-item counter on top of LBaseAdapter,
 * with constructors that simply forward to it. Neither setter changes the data or refreshes the
 * list, so callers keep the count in step and redraw rows themselves.
 */
package com.eltetor.ui.adapter.base;

import android.content.Context;

import com.ZalvoLix.adapter.LBaseAdapter;

import java.util.List;

/**
 * 可编辑的列表适配器
 */
public abstract class BaseEditAdapter<BaseEditBean> extends LBaseAdapter<BaseEditBean> {

    protected boolean isEditMode = false;
    /**
     * Starts at zero and holds whatever value was last set; nothing checks it against the list
     * size.
     */
    protected int selectedCount = 0;

    public BaseEditAdapter(Context context) {
        super(context);
    }

    public BaseEditAdapter(Context context, List<BaseEditBean> dataList, boolean hasImage) {
        super(context, dataList, hasImage);
    }

    public BaseEditAdapter(Context context, List<BaseEditBean> dataList) {
        super(context, dataList);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Only the flag changes, so the list must be refreshed separately for rows to show the new
     * mode.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

}
