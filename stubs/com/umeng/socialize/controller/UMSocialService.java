// Stand-in for the Umeng social SDK's share / sign-in service (com.umeng.socialize.controller.UMSocialService).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Share and third-party sign-in without any platform. A share reports done (status 200).
 * A sign-in answers with the platform user named by the system property
 * {@code stub.social.user} = {@code uid[,accessToken]} (read at call time; the uid is also the
 * openid) and is cancelled when the property is unset or empty. Results arrive on the main looper.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** The content is not sent anywhere. */
    public void setShareMedia(BaseShareContent content) {
    }

    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String user = System.getProperty("stub.social.user", "").trim();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (user.length() == 0) {
                    listener.onCancel(platform);
                    return;
                }
                String[] f = user.split(",");
                String uid = f[0].trim();
                Bundle value = new Bundle();
                value.putString("uid", uid);
                value.putString("openid", uid);
                // The real SDK hands back the platform's own token. Here, with the property set to
                // "u1" alone, the token is made up as "token_u1".
                value.putString("access_token", f.length > 1 ? f[1].trim() : "token_" + uid);
                listener.onComplete(value, platform);
            }
        });
    }
}
