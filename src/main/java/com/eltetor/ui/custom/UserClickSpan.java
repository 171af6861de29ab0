package com.eltetor.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.teldafen.njh.R;

/**
 * Clickable user name inside a comment text: a tap opens that user's personal page. The time of
 * the last tap is kept in {@link #clickTime}, so that the row's own click right after it can be
 * ignored.
 */
public class UserClickSpan extends ClickableSpan {

    /** Time (ms) of the last tap on any user name. */
    public static long clickTime = 0;

    private final Context context;
    private final String uid;

    /**
     * @param uid      the user whose page opens
     * @param userName the name the span covers (shown by the text itself)
     */
    public UserClickSpan(Context context, String uid, String userName) {
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onClick(View widget) {
        clickTime = System.currentTimeMillis();
        // Needs an Activity context. No FLAG_ACTIVITY_NEW_TASK is set for starting from other
        // contexts.
        context.startActivity(new Intent(context, ActPersonalDetail.class)
                .putExtra(ActPersonalDetail.INTENT_UID, uid));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.user_click_span));
        // Name colour without the default link underline.
        ds.setUnderlineText(false);
    }
}
