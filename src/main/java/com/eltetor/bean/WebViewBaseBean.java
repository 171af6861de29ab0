/*
 * Carries a status code, message and city code for a web view response, with code constants and
 * message-text constants that callers can pass in or compare against.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WebViewBaseBean implements Serializable {

	/**
	 * 返回状态 - 成功
	 */
	public static final String STATUS_OK = "0000";
	/**
	 * 返回状态 - 失败
	 */
	public static final String STATUS_WRONG = "0001";

	public static final String SUCESS = "成功";
	public static final String FAILED_BY_NO_LOGIN = "用户未登陆";
	public static final String FAILED_BY_ENCRYPT = "加密失败";
	public static final String FAILED_BY_DECRYPT = "解密失败";
	public static final String FAILED_BY_OTHER = "其他原因";

	@Expose
	private String code;
	@Expose
	private String msg;
	@Expose
	private String cityCode;
	
	

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * 返回
	 * 
	 * @param status 0000 成功 0001 失败
	 */
	public WebViewBaseBean(String status, String msg) {
		// This is the only constructor: status becomes code, for example STATUS_OK "0000" or
		// STATUS_WRONG "0001", and cityCode stays null until setCityCode is called.
		super();
		this.code = status;
		this.msg = msg;
	}
}
