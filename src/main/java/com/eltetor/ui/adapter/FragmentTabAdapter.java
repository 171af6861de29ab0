package com.eltetor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tab switcher of the main page: the i-th RadioButton of the RadioGroup shows the i-th fragment
 * in the container; the others are hidden. Each fragment is added the first time its tab is
 * checked; each added fragment is told whether it is the one shown (setUserVisibleHint). The
 * first fragment shows at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int fragmentContentId;
    private final RadioGroup rgs;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        // The first tab is shown before the listener is registered. showTab(0) does not depend on
        // any checked button.
        showTab(0);
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // i counts all children of the group. Any child that is not a tab shifts the index off the
        // fragments list.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment shown = fragments.get(index);
        if (!shown.isAdded()) {
            ft.add(fragmentContentId, shown);
        }
        for (Fragment f : fragments) {
            if (f == shown) {
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
            // The shown fragment still reports isAdded() false when it was just added to this
            // pending transaction, so it is named explicitly.
            if (f == shown || f.isAdded()) {
                f.setUserVisibleHint(f == shown);
            }
        }
        // This allows switching after the state is saved without an exception. This transaction
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
