/*
 * Callback for the full blacklist fetch: the response's users replace the in-memory set and the
 * database rows through syncLocalBlacks, then a UserBean event with code 27 is posted; failures
 * are ignored.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

/**
 * 黑名单数据获取回调
 */

class BlackListUpdater implements ModelRequestListener {

    final BlackManager manager;

    BlackListUpdater(BlackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object response) {
        // The cast matches the ModelRequest<BlackListBean> that updateDatabaseBlackList builds.
        handleBlackList((BlackListBean) response);
    }

    public void handleBlackList(BlackListBean blacklistResult) {
        manager.syncLocalBlacks(blacklistResult.users);
        EventBusManager.post(new UserBean(27));
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String responseString) {

    }
}
