/*
 * Pairs a uid string with a list of BoomEntity messages, reusing the friendscycle entity type for
 * private messages.
 */
package com.eltetor.bean.my;

import com.eltetor.bean.friendscycle.BoomEntity;

import java.io.Serializable;
import java.util.List;

public class PersonalPrivateMsgBean implements Serializable {
    private String uid;
    /**
     * Null until set; no empty list is created here.
     */
    private List<BoomEntity> userPrivateMessages;

    public  List<BoomEntity> getUserPrivateMessages() {
        return userPrivateMessages;
    }

    public void setUserPrivateMessages(List<BoomEntity> userPrivateMessages) {
        this.userPrivateMessages = userPrivateMessages;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
