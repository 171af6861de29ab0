/*
 * Carries two int counts, self and sys, and two URL strings; UserBean holds one of these in its
 * uncd field.
 */
package com.eltetor.bean.my;

import java.io.Serializable;

public class NotifyCountBean implements Serializable {

    /**
     * Primitive ints default to 0 when unset, so a missing count cannot be told apart from a real
     * count of zero.
     */
    private int self;
    private int sys;
    private String gameUrl;
    private String newsGuessUrl;

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getNewsGuessUrl() {
        return newsGuessUrl;
    }

    public void setNewsGuessUrl(String newsGuessUrl) {
        this.newsGuessUrl = newsGuessUrl;
    }
}
