// Stand-in for the Umeng social SDK's platform handler base (com.umeng.socialize.sso.UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform handler (app id and key of one platform). Adding it changes nothing in the
 * stand-in: no platform app is ever opened.
 */
public class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
