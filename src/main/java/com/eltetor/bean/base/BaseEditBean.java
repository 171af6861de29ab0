/*
 * Holds a single selection flag, false until setSelected changes it.
 */
package com.eltetor.bean.base;

public class BaseEditBean {

    protected boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
