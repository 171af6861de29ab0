/*
 * Holds two counts, self for notification messages and sys, plus two URLs for the guessing game
 * and news guessing. The counts default to 0 and the URLs to null until they are set.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class NotifyCountBean implements Serializable{
	private int self;//通知消息个数
	private int sys;
	private String gameUrl;//竞猜url
	private String newsGuessUrl;//新闻竞猜url
	
	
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
