/*
 * Holds fixed strings for video upload: a secret-ID setting, the prefix shared by locally stored
 * video files, and the platform name.
 */
package com.eltetor.thridcustom.tencentvideo;

public class TencentSDKConstants {

    public static final String TENCENT_VIDEO_UPLOAD_SECRET_ID = "YOUR_TENCENT_SECRET_ID";

    /**
     * 本地存储的视频需要统一个开头
     */
    public static final String SMALL_VIDEO_FILE_PREFIX = "com.teldafen.njh";

    public static final String CURRENT_VIDEO_PLATFORM = "tencent";

}
