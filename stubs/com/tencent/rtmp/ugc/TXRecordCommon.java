// Stand-in for the Tencent video SDK's recording types (com.tencent.rtmp.ugc.TXRecordCommon).
package com.tencent.rtmp.ugc;

import android.os.Bundle;

/**
 * Holder of the recording settings, result and listener types.
 */
public class TXRecordCommon {

    /** Preview settings: quality level and which camera. */
    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
    }

    /** Outcome of a recording: retCode 0 means done, with the video and cover files. */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /** Events of a recording. */
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
