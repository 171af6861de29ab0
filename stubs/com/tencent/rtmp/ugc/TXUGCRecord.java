// Stand-in for the Tencent video SDK's camera recorder (com.tencent.rtmp.ugc.TXUGCRecord): a device without a camera.
package com.tencent.rtmp.ugc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Camera recorder on a device without a camera: the preview shows nothing and
 * {@link #startRecord()} fails with -1 (no camera to record from); no listener event follows.
 */
public class TXUGCRecord {

    private static TXUGCRecord instance;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
    }

    public void stopCameraPreview() {
    }

    public void switchCamera(boolean isFront) {
    }

    public int startRecord() {
        // Always fails here, and the listener gets no event. The real recorder returns 0 when
        // recording starts.
        return -1;
    }

    public void stopRecord() {
    }
}
