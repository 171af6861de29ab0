/*
 * Holds a user's profile fields. All of them are strings that start empty rather than null, except
 * role, which defaults to 1.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = -5229245648002755672L;

	@Expose
	public String userId = "";                   // 用户ID
	@Expose
	public String userName = "";                 // 用户昵称
	@Expose
	public String faceImg = "";                  // 用户头像
	@Expose
	public String sex = "";                      // 用户性别
	@Expose
	public String experience = "";               // 用户经验值
	@Expose
	public String personalSignature = "";        // 个性签名
	@Expose
	public String birthday = "";                 // 生日
	@Expose
	public String cityCode = "";                 // 地区code
	@Expose
	public String orderUrl = "";                 // 订单地址
	@Expose
	public int role = 1;													// 用户角色(默认1)

	public UserBean(){};
	/**
	 * 以完整用户信息构造UserBean对象
	 */
	public UserBean(String userId,String userName,String  faceImg,String sex,String experience,String persionalSignature,String birthday,String cityCode,String orderUrl){
		// The full constructor copies its arguments as given, so a null argument replaces the
		// empty default. role is not a parameter and stays 1.
		this.userId = userId;
		this.userName = userName;
		this.faceImg = faceImg;
		this.sex = sex;
		this.experience =experience;
		this.personalSignature = persionalSignature;
		this.birthday = birthday;
		this.cityCode = cityCode;
		this.orderUrl = orderUrl;
	}

	/**
	 * Only userId is set here; every other field keeps its empty default, and role stays 1.
	 */
	public UserBean(String userId){
		this.userId = userId;
	}

}
