package com.ZalvoLix.entity;

import java.util.Map;

/**
 * Result of a request, made by a handler's onParse and handed to onResultHandler.
 * arg1 starts at -1: handlers set it to 0 only on success, so an untouched message reads as a failure.
 */
public class LMessage {

	/**
	 * Callbacks testing arg1 == 0 treat a message that onParse never filled in as a failure.
	 */
	private int arg1 = -1;
	private int arg2;
	private Object obj;
	private String str;
	/** the request's back parameters (LReqEntity), returned unchanged */
	private Map map;

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public Map getMap() {
		return map;
	}

	/**
	 * Stored as given; it holds whatever the request's backParams held, or null.
	 */
	public void setMap(Map map) {
		this.map = map;
	}
}
