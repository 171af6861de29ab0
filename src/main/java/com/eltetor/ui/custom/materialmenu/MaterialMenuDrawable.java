package com.eltetor.ui.custom.materialmenu;

/**
 * The menu icon's states; MaterialMenuView.setTransformationOffset moves the icon between them.
 */
public class MaterialMenuDrawable {

    /** The pairs of icon shapes the icon can turn between. */
    public enum AnimationState {
        /**
         * Passed to MaterialMenuView.setTransformationOffset along with the offset.
         */
        BURGER_ARROW, BURGER_X, ARROW_X, ARROW_CHECK, BURGER_CHECK, X_CHECK
    }
}
