/*
 * Adapts the SDK's LoginListener to LoginHelper.LoginCallback: result code 0 with a non-null
 * callback triggers onLoginSuccess, and any other code is dropped.
 */
package com.bralefen.sdk.user.login;

import com.bralefen.sdk.login.LoginListener;

final class LoginResultListener implements LoginListener {

    final LoginHelper.LoginCallback callback;

    LoginResultListener(LoginHelper.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(int resultCode) {
        if (resultCode == 0 && callback != null) {
            callback.onLoginSuccess();
        }
    }
}
