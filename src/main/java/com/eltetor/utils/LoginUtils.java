/*
 * Login gating helpers that treat a non-empty stored user_id preference as logged in and otherwise
 * open the login screen.
 */
package com.eltetor.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.ui.activity.my.ActLogin;

public class LoginUtils {
    public static boolean checkLogin(Context cnt) {
        boolean b = false;
        // Returns true only when a user id is stored; when it returns false, the login screen has
        // already been launched.
        String userID = LSharePreference.getInstance(cnt).getString("user_id");
        if (!TextUtils.isEmpty(userID)) {
            b = true;
        } else {
            ActLogin.skipTo(cnt, ActLogin.class, null);
        }
        return b;
    }


    public static boolean checkLoginAndJump(Context cnt, Class<?> cla) {
        boolean b = false;
        String userID = LSharePreference.getInstance(cnt).getString("user_id");
        if (!TextUtils.isEmpty(userID)) {
            // b is never changed in this method, so it returns false in both branches.
            cnt.startActivity(new Intent(cnt, cla));
        } else {
            ActLogin.skipTo(cnt, ActLogin.class, null);
        }
        return b;
    }
}
