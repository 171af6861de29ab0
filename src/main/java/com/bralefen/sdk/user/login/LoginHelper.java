/*
 * Starts the SDK login check when the context is an Activity, wrapping the callback so it fires
 * only on a successful result. Other contexts do nothing. An HjSdkException is printed, and its
 * message, if non-empty, is shown as a toast.
 */
package com.bralefen.sdk.user.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;

/**
 * 检查登录状态
 */

public class LoginHelper {
    public static void checkLogin(Context context, LoginCallback callback) {
        if (context instanceof Activity) {
            try {
                HJSDK.Login.checkLogin((Activity) context, new LoginResultListener(callback));
            } catch (HjSdkException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage()))
                    ToastUtils.showShort(context, e.getMessage());
            }
        }
    }


    public interface LoginCallback {
        void onLoginSuccess();
    }

}
