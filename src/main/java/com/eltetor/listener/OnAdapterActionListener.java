/*
 * Base callback class whose four onAction overloads do nothing, so an adapter's listener overrides
 * only the variants it needs.
 */
package com.eltetor.listener;

public abstract class OnAdapterActionListener {

    public void onAction(int position) {

    }

    public void onAction(int position, Object obj) {

    }

    public void onAction(int type, int position) {

    }

    /**
     * 这里考虑到列表会有多个button，所以这里设置action
     *
     * @param action
     * @param position
     * @param obj      (可以是一个对象【此对象是关联对象】)
     */
    public void onAction(int action, int position, Object obj) {

    }
}
