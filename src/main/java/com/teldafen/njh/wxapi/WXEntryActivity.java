/*
 * Declares an activity that inherits all of its behavior from the Umeng WeChat callback activity
 * and adds nothing.
 */
package com.teldafen.njh.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
