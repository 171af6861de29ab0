/*
 * Records a short video while the user holds the round progress button, then returns the finished
 * file to the caller. A long press starts the recorder SDK and an 11-second animator that drives
 * the progress ring and the elapsed-time label. Lifting the finger, the animator ending, pausing
 * and losing audio focus all lead into stopRecord. The recorder's completion callback opens a
 * preview screen. When that preview returns OK, the activity reads size, duration and rotation
 * from the file and returns them with the video and cover paths. The isRecording flag and
 * mTxRecordResult are the state these paths share.
 */
package com.eltetor.ui.activity.videorecord;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teldafen.njh.R;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 小视频的录制(长按录制，松开后跳转到预览页面)
 */
public class ActSmallVideoRecord extends Activity {

    public static final int REUQUST_FOR_RECORD_SMALL_VIDEO = 22;
    /**
     * These keys name the extras of the result intent built in onActivityResult; the two path keys
     * also name the saved instance state entries.
     */
    public static final String RESULT_KEY_VIDEO_PATH = "RESULT_KEY_VIDEO_PATH";
    public static final String RESULT_KEY_VIDEO_COVER_PATH = "RESULT_KEY_VIDEO_COVER_PATH";
    public static final String RESULT_KEY_VIDEO_DURATION = "RESULT_KEY_VIDEO_DURATION";
    public static final String RESULT_KEY_VIDEO_HEIGHT = "RESULT_KEY_VIDEO_HEIGHT";
    public static final String RESULT_KEY_VIDEO_WIDTH = "RESULT_KEY_VIDEO_WIDTH";
    /**
     * In seconds; the animator runs for this value times 1000, so 11000 ms, and stops recording
     * when it ends.
     */
    private static final int MAX_RECODE_TIME = 11;//小视频的最大时长
    private TXCloudVideoView txVideoView;
    private ImageButton ibSwitchCamera;
    private ImageButton ibBack;
    private TextView tvTips;
    private CircleProgressBar pbRecord;
    /**
     * Set only after the SDK accepts startRecord, and cleared first thing in stopRecord, which
     * makes repeated stop calls return early.
     */
    private boolean isRecording = false;
    private boolean isCameraFaceFront = false;
    private TXUGCRecord mTXCameraRecord = null;
    private ValueAnimator recordAnimator;
    private AudioManager mAudioManager;
    /**
     * Holds the last completion result, or the paths restored after recreation; onActivityResult
     * reads the video and cover paths from it.
     */
    private TXRecordCommon.TXRecordResult mTxRecordResult;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibBack:
                    finish();
                    break;
                case R.id.ibSwitchCamera:
                    if (mTXCameraRecord == null)
                        return;
                    // The new facing is kept in the field so that onResume restarts the preview on
                    // the same camera after a pause.
                    isCameraFaceFront = !isCameraFaceFront;
                    mTXCameraRecord.switchCamera(isCameraFaceFront);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two paths are saved; size and duration are read again from the file when the
        // preview returns.
        if (mTxRecordResult != null) {
            outState.putString(RESULT_KEY_VIDEO_PATH, mTxRecordResult.videoPath);
            outState.putString(RESULT_KEY_VIDEO_COVER_PATH, mTxRecordResult.coverPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping first ends any recording in progress. The listener is then cleared, so no later
        // callback starts the preview while the activity is in the background.
        stopRecord();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTXCameraRecord != null) {
            // The preview is rebuilt on every resume because onPause stops it.
            TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
            param.videoQuality = 1;
            param.isFront = isCameraFaceFront;
            mTXCameraRecord.startCameraSimplePreview(param, txVideoView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(2097152);
        getWindow().addFlags(128);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_small_video_record);
        // The restore happens only when a video path was saved, so mTxRecordResult stays null for
        // a fresh start.
        if (savedInstanceState != null && savedInstanceState.getString(RESULT_KEY_VIDEO_PATH) != null) {
            mTxRecordResult = new TXRecordCommon.TXRecordResult();
            mTxRecordResult.videoPath = savedInstanceState.getString(RESULT_KEY_VIDEO_PATH);
            mTxRecordResult.coverPath = savedInstanceState.getString(RESULT_KEY_VIDEO_COVER_PATH);
        }

        //初始化sdk录制
        mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        if (null == mTXCameraRecord) {
            mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        }
        txVideoView = (TXCloudVideoView) findViewById(R.id.txVideoView);
        txVideoView.enableHardwareDecode(true);
        ibSwitchCamera = (ImageButton) findViewById(R.id.ibSwitchCamera);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTips = (TextView) findViewById(R.id.tvTips);

        pbRecord = (CircleProgressBar) findViewById(R.id.pbRecord);
        ibSwitchCamera.setOnClickListener(mOnClickListener);
        ibBack.setOnClickListener(mOnClickListener);

        pbRecord.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecord();
                return true;
            }
        });
        // Returns false except for the finger lifting during a recording, so the touch stream
        // still reaches the view and its long-click detection can fire.
        pbRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (isRecording && event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord();
                    result = true;
                }
                return result;
            }
        });
        // Runs from 0 to 101 rather than 100, and the update listener clamps the value to 100.
        // This keeps the ring reaching full before the end.
        recordAnimator = ValueAnimator.ofInt(0, 100
                + 1);
        recordAnimator.setDuration(MAX_RECODE_TIME * 1000);
        recordAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer)animation.getAnimatedValue();
                // Whole seconds elapsed, truncated. For example, 4300 ms gives 4 and the label
                // "00:04", and 10500 ms gives 10 and "00:10". Within 11 seconds the label never
                // needs more than two digits.
                int second = (int) (animation.getCurrentPlayTime() / 1000);
                if(second < 10){
                    tvTips.setText("00:0"+ String.valueOf(second));
                }else {
                    tvTips.setText("00:"+ String.valueOf(second));
                }
                if (progress > 100) {
                    progress = 100;
                }
                pbRecord.setProgress(progress);
            }
        });
        recordAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This covers the full 11 seconds passing while the finger is still down. cancel()
                // in stopRecord also fires this callback, but by then isRecording is false, so the
                // nested call returns at once.
                stopRecord();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /*
    录制相关回调
     */
    private TXRecordCommon.ITXVideoRecordListener mITXVideoRecordListener = new TXRecordCommon.ITXVideoRecordListener() {
        @Override
        public void onRecordEvent(int i, Bundle bundle) {

        }

        @Override
        public void onRecordProgress(long l) {

        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            mTxRecordResult = result;
            if (mTxRecordResult != null) {
                // A non-zero retCode only shows a toast, and the user stays on the record screen.
                // Zero opens the preview with request code 99, which onActivityResult checks for.
                if (mTxRecordResult.retCode != 0) {
                    Toast.makeText(getApplicationContext(), "录制失败，原因：" + mTxRecordResult.descMsg, Toast
                            .LENGTH_SHORT).show();
                }else {
                    // 跳转到预览界面
                    startActivityForResult(ActPreviewVideosAndroid.getSelfIntent(ActSmallVideoRecord.this, mTxRecordResult.videoPath,mTxRecordResult.coverPath,true),
                            99);
                    // Passing 0 for both arguments switches off the enter and exit transition
                    // animations for the preview.
                    overridePendingTransition(0,0);
                    return;
                }
            }
        }
    };

    // 开始录制
    private void startRecord() {
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        }
        //设置录制回调
        mTXCameraRecord.setVideoRecordListener(mITXVideoRecordListener);
        // A non-zero return means the SDK did not start. The listener is cleared and the recorder
        // stopped, and the method returns before isRecording or any UI changes.
        int result = mTXCameraRecord.startRecord();
        //根据返回值检查录制是否成功
        if (result != 0) {
            Toast.makeText(getApplicationContext(), "录制失败，错误码：" + result, Toast
                    .LENGTH_SHORT).show();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.stopRecord();
            return;
        }
        // Focus is requested only after a successful start, so the focus listener can stop a
        // recording in progress.
        requestAudioFocus();

        isRecording = true;
        // The back button is hidden while recording, and stopRecord shows it again.
        ibBack.setVisibility(View.GONE);
        pbRecord.animate().scaleX(1.4f).scaleY(1.4f).setDuration(500).start();
        recordAnimator.start();
    }

    // 停止录制
    private void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // isRecording is cleared before cancel() because cancelling calls onAnimationEnd, which
        // calls this method again.
        recordAnimator.cancel();
        pbRecord.animate().scaleX(1f).scaleY(1f).start();
        // The ring, scale, back button and hint are reset here, so a new long press starts from an
        // empty state.
        pbRecord.setProgress(0);
        ibBack.setVisibility(View.VISIBLE);
        tvTips.setText("按住拍摄");
            if (mTXCameraRecord != null) {
                mTXCameraRecord.stopRecord();
            }
        abandonAudioFocus();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is sent only from onRecordComplete after a successful result. That, with the
        // paths restored in onCreate after recreation, keeps mTxRecordResult non-null here.
        if (resultCode == RESULT_OK && requestCode == 99) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(mTxRecordResult.videoPath);// videoPath本地路径
            int width = 0;
            int height = 0;
            long duration = 0;
            int rotation = 0;
            try {
                // Integer.valueOf throws on a null or non-numeric field. Values parsed before the
                // failing one are kept, and the rest stay 0; a missing rotation, for example,
                // still leaves width, height and duration set.
                height = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                width = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                duration = Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                rotation = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_VIDEO_PATH, mTxRecordResult.videoPath);
            intent.putExtra(RESULT_KEY_VIDEO_COVER_PATH, mTxRecordResult.coverPath);
            intent.putExtra(RESULT_KEY_VIDEO_DURATION, duration);
            // For a 90 or 270 rotation, the stored frame is sideways and the two sizes are
            // swapped. For example, stored 1280 by 720 with rotation 90 returns width 720 and
            // height 1280.
            if ("90".equals(String.valueOf(rotation)) || "270".equals(String.valueOf(rotation))) {
                intent.putExtra(RESULT_KEY_VIDEO_HEIGHT, width);
                intent.putExtra(RESULT_KEY_VIDEO_WIDTH, height);
            } else {
                intent.putExtra(RESULT_KEY_VIDEO_HEIGHT, height);
                intent.putExtra(RESULT_KEY_VIDEO_WIDTH, width);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                // For both permanent and transient loss, the listener is cleared before stopping.
                // The stop does not deliver onRecordComplete here, so no preview opens for an
                // interrupted recording.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    mTXCameraRecord.setVideoRecordListener(null);
                    stopRecord();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    mTXCameraRecord.setVideoRecordListener(null);
                    stopRecord();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void requestAudioFocus() {
        // The manager is fetched lazily on the first recording and reused after that.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        try {
            mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        try {
            // mAudioManager is still null if stopRecord runs before any recording has requested
            // focus.
            if (mAudioManager != null && mOnAudioFocusListener != null)
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);// 放弃音频焦点

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
