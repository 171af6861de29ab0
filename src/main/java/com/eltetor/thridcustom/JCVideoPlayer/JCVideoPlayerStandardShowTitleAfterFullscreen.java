package com.eltetor.thridcustom.JCVideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The standard JCVideoPlayer whose title shows only in full screen; in the page (normal or list
 * layout) the title text is hidden.
 */
public class JCVideoPlayerStandardShowTitleAfterFullscreen extends JCVideoPlayerStandard {

    /** Used by the player itself when it opens the full-screen copy. */
    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    /**
     * The constructor used when the player is inflated from XML.
     */
    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // This relies on super.setUp having recorded the mode in currentScreen. INVISIBLE keeps
        // the title's space in the layout, so the controls do not shift.
        titleTextView.setVisibility(currentScreen == SCREEN_WINDOW_FULLSCREEN ? View.VISIBLE : View.INVISIBLE);
    }
}
