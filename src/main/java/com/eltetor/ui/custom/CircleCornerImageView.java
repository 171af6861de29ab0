package com.eltetor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image of comment rows and detail headers; drawn as {@link CircleImageView} draws.
 */
public class CircleCornerImageView extends CircleImageView {

    /**
     * Adds nothing to CircleImageView. Each constructor only passes on to it, so layouts can use
     * either class name.
     */
    public CircleCornerImageView(Context context) {
        super(context);
    }

    public CircleCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
