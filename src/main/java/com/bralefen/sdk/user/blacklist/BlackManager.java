/*
 * Keeps the current user's blacklist in two places: a lazily built in-memory set of uids, and
 * BlackBean rows in the local database scoped by hostUserId. It also issues the network calls that
 * change the blacklist. Block and unblock requests are sent with listeners that update both copies
 * on reply. A full fetch through updateDatabaseBlackList ends in syncLocalBlacks, which replaces
 * the set and diffs the rows. Singleton creation and the set share one lock object, and clear()
 * drops the set so the next read reloads it.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.base.db.condition.DbCondition;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.db.DbManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlackManager {

    /**
     * A single monitor for both singleton creation and every rebuild or reset of localBlackSetUid.
     */
    private static final Object lockObject = "lock";

    private static BlackManager instance = null;

    DbManager dbManager = null;

    private BlackManager() {
        this.dbManager = DbManager.getInstance();
        this.dbManager.createTable(BlackBean.class);
    }

    public static BlackManager getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new BlackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null means not loaded yet; readers go through getLocalBlackSetUid, which fills the set from
     * the database on first use.
     */
    HashSet<String> localBlackSetUid = null;

    /**
     * Setting the field to null, rather than just emptying it, makes the next lookup reload from
     * the database for whichever user is current at that time.
     */
    public void clear() {
        if (this.localBlackSetUid != null) {
            synchronized (lockObject) {
                if (this.localBlackSetUid != null) {
                    this.localBlackSetUid.clear();
                    this.localBlackSetUid = null;
                }
            }
        }
    }

    public HashSet<String> getLocalBlackSetUid() {
        if (this.localBlackSetUid == null) {
            synchronized (lockObject) {
                if (this.localBlackSetUid == null) {
                    this.localBlackSetUid = new HashSet<>();
                    List<BlackBean> list = loadLocalBlacks();
                    if (list != null && list.size() > 0) {
                        for (BlackBean fo : list) {
                            this.localBlackSetUid.add(fo.uid);
                        }
                    }
                }
            }
        }
        return this.localBlackSetUid;
    }

    /**
     * Rows are filtered by the current user id, so each account sees only the entries saved under
     * it.
     */
    private List<BlackBean> loadLocalBlacks() {
        return dbManager.findAll(BlackBean.class,
                    DbCondition.where("hostUserId", "=", UserUtils.getUserId())
                );
    }

    public boolean isUserBlackedByMeFromSet(String uid) {
        if (this.localBlackSetUid == null) {
            this.getLocalBlackSetUid();
        }
        return this.localBlackSetUid.contains(uid);
    }

    public boolean isUserBlackedByMeFromLocal(String uid) {
        return dbManager.count(BlackBean.class,
                DbCondition.where("uid", "=", uid).and("hostUserId", "=", UserUtils.getUserId())) > 0;
    }

    void removeLocalBlack(String uid) {
        dbManager.delete(BlackBean.class,
                DbCondition.where("uid", "=", uid).and("hostUserId", "=", UserUtils.getUserId()));
    }

    /**
     * 刷新黑名单数据库
     */
    public void updateDatabaseBlackList() {
        HttpClient.addRequest(new ModelRequest<BlackListBean>(
                0, HttpConstant.Login.blackList,
                new BlackListUpdater(this)));
    }

    /**
     * 获取黑名单列表
     *
     * @param num   获取数量
     * @param offset 偏移量
     */
    public void getBlackList(int num, String offset, ModelRequestListener<FollowInfo> l) {
        // num is sent as its decimal string and offset as given; for example num 20 and offset "0"
        // become num=20 and offset=0 in the parameters passed to formatUrlByMethod.
        Map<String, String> params = new HashMap<>();
        params.put("num", num + "");
        params.put("offset", offset);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Login.blackList, params);
        HttpClient.addRequest(new ModelRequest<FollowInfo>(
                0, url, l));
    }

    /**
     * 拉黑某人
     */
    public void blackUser(final String uid, boolean showToast) {
        // A uid already in the set skips the request entirely, so no listener runs and only the
        // optional toast appears.
        if (isUserBlackedByMeFromSet(uid)) {
            if (showToast) {
                ToastUtils.showShort(AppConfig.getAppContext(), "已拉黑");
            }
        } else {
            BlackUserListener l = new BlackUserListener(this,
                    uid, showToast);
            ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(
                    1, HttpConstant.Login.blackUser, l);
            request.addPostParameter("uid", String.valueOf(uid));
            HttpClient.addRequest(request);
        }
    }

    /**
     * 取消拉黑某人
     */
    public void blackCancelUser(final String uid, boolean showToast) {
        ModelRequestListener<BaseBean> l = new BlackCancelListener(this, uid, showToast);
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(
                1, HttpConstant.Login.blackCancelUser, l);
        request.addPostParameter("uid", String.valueOf(uid));
        HttpClient.addRequest(request);
    }


    /**
     * 更新本地黑名单数据库
     */
    void syncLocalBlacks(List<BlackBean> blacklist) {
        // A null or empty server list returns early, leaving the set and the rows as they were
        // rather than clearing them.
        if (blacklist == null || blacklist.size() == 0) {
            return;
        }
        Set<String> blacklistUid = new HashSet<>(blacklist.size());
        for (BlackBean user : blacklist) {
            blacklistUid.add(user.uid);
            // Each row is stamped with the current user so the saved rows match the hostUserId
            // filter used by loadLocalBlacks.
            user.hostUserId = UserUtils.getUserId();
        }

        synchronized (lockObject) {
            if (this.localBlackSetUid == null) {
                this.localBlackSetUid = new HashSet<>(blacklist.size());
            } else {
                this.localBlackSetUid.clear();
            }
            this.localBlackSetUid.addAll(blacklistUid);
        }
        List<BlackBean> local = loadLocalBlacks();
        if (local == null || local.size() == 0) {
            //如果本地没存，则代表数据全部变化，直接添加
            dbManager.saveAll(blacklist);
        } else {
            // Diff against the stored rows: with server {A, B} and stored {B, C}, C is deleted, A
            // is saved and B is left in place.
            List<BlackBean> delList = new ArrayList<>();
            for (BlackBean blackBean : local) {
                // Matching uses BlackBean.equals, so which rows count as unchanged depends on how
                // that class defines equality.
                if (!blacklist.contains(blackBean)) {
                    delList.add(blackBean);
                }
            }
            if (delList.size() > 0) {
                dbManager.deleteAll(delList);
            }
            // This removes the rows already stored from the caller's list, mutating the response
            // object's users list.
            blacklist.removeAll(local);
            if (blacklist.size() > 0) {
                dbManager.saveAll(blacklist);
            }
        }
    }
}
