// Stand-in for the Umeng social SDK's configuration (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Platform settings of a social service. The stand-in opens no platform screen, so there is
 * no SSO result to route back and nothing here changes what a share or sign-in answers.
 */
public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** No SSO screen is ever started by the stand-in, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        // The real config returns the handler registered for that request code.
        return null;
    }

    public void closeToast() {
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }
}
