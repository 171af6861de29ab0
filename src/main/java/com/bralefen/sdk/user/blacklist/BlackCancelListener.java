/*
 * Callback for the request that takes a uid off the blacklist. On success it deletes the uid's
 * row, drops the uid from the cached set and posts a UserBean event carrying the uid. On failure
 * it posts the same event code with errno set to the error code. A toast follows either outcome
 * only when showToast is true.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class BlackCancelListener implements ModelRequestListener<BaseBean> {

    final BlackManager manager;
    final String uid;
    final boolean showToast;

    BlackCancelListener(BlackManager manager, String uid, boolean showToast) {
        this.manager = manager;
        this.uid = uid;
        this.showToast = showToast;
    }

    @Override
    public void onResponse(BaseBean response) {
        handleCancelSuccess(response);
    }

    public void handleCancelSuccess(BaseBean bean) {
        manager.removeLocalBlack(uid);
        // The cached set may still be null if it was never loaded; it is then filled from the
        // database later, and the database already lacks this row.
        if (manager.localBlackSetUid != null) {
            manager.localBlackSetUid.remove(uid);
        }
        UserBean userBean = new UserBean(29);
        userBean.mUserId = uid;
        EventBusManager.post(userBean);
        if (showToast) {
            ToastUtils.showShort(AppConfig.getAppContext(), "移出黑名单成功");
        }
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String responseString) {
        UserBean bean = new UserBean(29);
        bean.mUserId = uid;
        bean.errno = errorCode;
        EventBusManager.post(bean);
        if (showToast) {
            ToastUtils.showShort(AppConfig.getAppContext(), "移出黑名单失败");
        }
    }
}
