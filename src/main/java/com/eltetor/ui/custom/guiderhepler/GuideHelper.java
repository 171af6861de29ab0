package com.eltetor.ui.custom.guiderhepler;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide: pages shown one after another over the screen in a full-screen dialog. Each
 * page dims the screen and shows its tip pictures next to the views they point at.
 */
public class GuideHelper {

    private final Activity activity;
    private final List<Page> pages = new ArrayList<>();
    private Dialog dialog;
    private FrameLayout layout;
    /**
     * -1 means no page yet; nextPage adds one before reading it.
     */
    private int current = -1;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds a page. When {@code clickNext} is true a tap on the page goes on to the next page by
     * itself; the listener (may be null) is told of the tap either way.
     */
    public GuideHelper addPage(boolean clickNext, View.OnClickListener listener, TipData... tips) {
        pages.add(new Page(clickNext, listener, tips));
        return this;
    }

    /** Shows the first page; {@code cancelable}: whether Back closes the guide. */
    public void show(boolean cancelable) {
        // Without pages no dialog is made at all.
        if (pages.isEmpty()) {
            return;
        }
        layout = new FrameLayout(activity);
        layout.setBackgroundColor(0x99000000);
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Transparent and full size, so the dim layer covers the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(cancelable);
        dialog.show();
        // Starts again at the first page when show is called after a dismiss.
        current = -1;
        nextPage();
    }

    /** Goes on to the next page, or closes the guide after the last one. */
    public void nextPage() {
        // After dismiss, late calls do nothing.
        if (dialog == null) {
            return;
        }
        current++;
        // current stays past the end here. The posted task checks dialog first, which dismiss has
        // nulled, so it never reads pages at that index.
        if (current >= pages.size()) {
            dismiss();
            return;
        }
        final Page page = pages.get(current);
        layout.removeAllViews();
        // placed once the screen under the guide is laid out, so the targets have their places
        layout.post(new Runnable() {
            @Override
            public void run() {
                // Drops a task queued for a page that was left before it ran, so two quick taps
                // don't stack tips.
                if (dialog == null || pages.get(current) != page) {
                    return;
                }
                for (TipData tip : page.tips) {
                    layout.addView(tipView(tip));
                }
            }
        });
        // Replaced for each page, so a tap acts on the page now shown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.listener != null) {
                    page.listener.onClick(v);
                }
                // The listener runs before the page changes. Without clickNext the page stays
                // until nextPage or dismiss is called from outside.
                if (page.clickNext) {
                    nextPage();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** The tip picture, placed by its gravity against the view it points at (below/above it). */
    private View tipView(TipData tip) {
        ImageView iv = new ImageView(activity);
        iv.setImageResource(tip.imageRes);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the horizontal part is kept; the vertical place comes from the target.
        lp.gravity = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // With no target the tip sits at the top, FrameLayout's default.
        if (tip.target != null) {
            int[] loc = new int[2];
            tip.target.getLocationInWindow(loc);
            // TOP places the tip above the target, its bottom at the target's top. Example: decor
            // height 1920, target top 1500 gives bottomMargin 420.
            if ((tip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                lp.gravity |= Gravity.BOTTOM;
                lp.bottomMargin = activity.getWindow().getDecorView().getHeight() - loc[1];
            } else {
                lp.gravity |= Gravity.TOP;
                // Below the target: target top 200, height 100 gives topMargin 300.
                lp.topMargin = loc[1] + tip.target.getHeight();
            }
        }
        iv.setLayoutParams(lp);
        return iv;
    }

    /** One tip: a picture, where it sits against its target (Gravity flags) and the target view. */
    public static class TipData {
        final int imageRes;
        final int gravity;
        final View target;

        public TipData(int imageRes, int gravity, View target) {
            this.imageRes = imageRes;
            this.gravity = gravity;
            this.target = target;
        }
    }

    private static class Page {
        final boolean clickNext;
        final View.OnClickListener listener;
        final TipData[] tips;

        Page(boolean clickNext, View.OnClickListener listener, TipData[] tips) {
            this.clickNext = clickNext;
            this.listener = listener;
            this.tips = tips;
        }
    }
}
