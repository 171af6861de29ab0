/*
 * Plays one video in a VideoView behind a cover image, both taken from the launching intent.
 * getSelfIntent packs the video path, the cover path and the record flag, and onLCreate reads them
 * back. onLCreate loads the cover and starts playback from the prepared callback, which also hides
 * the cover. When playback completes the cover returns, so a tap on it replays the video, and
 * onPause pauses playback. In this code only the use-video button calls setResult(RESULT_OK); back
 * and re-record just finish.
 */
package com.eltetor.ui.activity.videorecord;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.loader.ProjectImageLoader;

/**
 * 视频预览：用Android自带的VideoView播放一个视频（本地录制的或网上的），播放前显示封面。
 * 录制后预览时底部有"重拍"和"使用视频"，选"使用视频"返回RESULT_OK。
 */
public class ActPreviewVideosAndroid extends LActivity {

    /**
     * Extra keys shared by getSelfIntent and onLCreate; both sides must use the same constant for
     * an extra to be found.
     */
    private static final String INTENT_KEY_VIDEO_PATH = "INTENT_KEY_VIDEO_PATH";
    private static final String INTENT_KEY_COVER_PATH = "INTENT_KEY_COVER_PATH";
    private static final String INTENT_KEY_FOR_RECORD = "INTENT_KEY_FOR_RECORD";

    private VideoView vvVideo;
    private ImageView ivVideoCover;

    /**
     * @param videoPath 视频的本地路径或网址
     * @param coverPath 封面的本地路径或网址
     * @param forRecord true：录制完成后的预览，可重拍或使用视频
     */
    public static Intent getSelfIntent(Context context, String videoPath, String coverPath, boolean forRecord) {
        Intent intent = new Intent(context, ActPreviewVideosAndroid.class);
        intent.putExtra(INTENT_KEY_VIDEO_PATH, videoPath);
        intent.putExtra(INTENT_KEY_COVER_PATH, coverPath);
        intent.putExtra(INTENT_KEY_FOR_RECORD, forRecord);
        return intent;
    }

    /**
     * One listener serves all four clickable views and dispatches by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btUseVideo:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.ivVideoCover:
                    // 播完后点封面重新播放
                    ivVideoCover.setVisibility(View.GONE);
                    vvVideo.start();
                    break;
                case R.id.ibBack:
                case R.id.btReRecord:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_preview_videos_android);
        vvVideo = (VideoView) findViewById(R.id.vvVideo);
        ivVideoCover = (ImageView) findViewById(R.id.ivVideoCover);
        View llRecordActions = findViewById(R.id.llRecordActions);

        // The flag defaults to false when the extra is missing, so the record actions keep the
        // visibility the layout gives them unless a caller asked for them.
        if (getIntent().getBooleanExtra(INTENT_KEY_FOR_RECORD, false)) {
            llRecordActions.setVisibility(View.VISIBLE);
        }
        ProjectImageLoader.loadImage(this, getIntent().getStringExtra(INTENT_KEY_COVER_PATH), ivVideoCover);

        // Playback starts only once the player is prepared, which can take a while for a web
        // address; until then the cover stays on screen.
        vvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivVideoCover.setVisibility(View.GONE);
                vvVideo.start();
            }
        });
        // Showing the cover again at the end gives the user something to tap to replay; the tap is
        // handled in mOnClickListener.
        vvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivVideoCover.setVisibility(View.VISIBLE);
            }
        });
        // Setting the path starts preparing the player, and onPrepared above fires when that
        // finishes.
        vvVideo.setVideoPath(getIntent().getStringExtra(INTENT_KEY_VIDEO_PATH));

        findViewById(R.id.ibBack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btReRecord).setOnClickListener(mOnClickListener);
        findViewById(R.id.btUseVideo).setOnClickListener(mOnClickListener);
        ivVideoCover.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground.
        vvVideo.pause();
    }
}
