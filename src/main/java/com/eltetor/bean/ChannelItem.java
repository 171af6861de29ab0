/*
 * Describes one channel: its id, name, fixed and selected flags, type code, order position and
 * optional second-level channels. Type codes exist as strings, which is how type stores them, and
 * as matching ints; getType4Int bridges the two by parsing. TYPE_BOOM_INT has no string
 * counterpart.
 */
package com.eltetor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 7426471433694312116L;
	/**
	 * isFixed and selected hold these 0/1 flags. Both are boxed Integers, so each stays null until
	 * it is assigned.
	 */
	public final static int ISFIXED_NO = 0;//no固定
	public final static int ISFIXED_YES = 1;//yes固定
	public final static int SELECTED_NO = 0;//non-selected
	public final static int SELECTED_YES = 1;//Selected
	
	@Expose
	public String id;
	@Expose
	public String channelName;
	@Expose
	public Integer isFixed;
	@Expose
	public String type;
	
	public Integer orderId;
	public Integer selected;
	
	@Expose
	private List<ChannelItem> secondChannels;

	
	public final static String TYPE_RECOMMEND = "0";
	public final static String TYPE_LOCAL = "1";
	public final static String TYPE_COUPON = "2";
	public final static String TYPE_FUNNY = "3";
	public final static String TYPE_JOKE = "4";
	public final static String TYPE_BEAUTIFUL = "5";
	public final static String TYPE_CATE = "6";

	public final static String TYPE_NORMAL = "9";
	public final static String TYPE_CUSTOM = "10";
	
	public final static int TYPE_RECOMMEND_INT = 0;
	public final static int TYPE_LOCAL_INT = 1;
	public final static int TYPE_COUPON_INT = 2;
	public final static int TYPE_FUNNY_INT = 3;
	public final static int TYPE_JOKE_INT = 4;
	public final static int TYPE_BEAUTIFUL_INT = 5;
	public final static int TYPE_CATE_INT = 6;
	public final static int TYPE_NORMAL_INT = 9;
	public final static int TYPE_CUSTOM_INT = 10;
	public final static int TYPE_BOOM_INT = 11;
	
	public ChannelItem() {
	}

	/**
	 * This constructor sets every field except secondChannels, which stays null.
	 */
	public ChannelItem(String id,String channelName,int isFixed,String type,
			int orderId, int selected) {
		this.id = id;
		this.channelName = channelName;
		this.isFixed = isFixed;
		this.type = type;
		this.orderId = orderId;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(Integer isFixed) {
		this.isFixed = isFixed;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * An empty or null type counts as TYPE_NORMAL and gives 9. Otherwise type is parsed, so "3"
	 * gives 3, and a non-numeric value throws NumberFormatException.
	 */
	public int getType4Int() {
		return TextUtils.isEmpty(type) ? Integer.parseInt(TYPE_NORMAL) : Integer.parseInt(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	/**
	 * This overload lets callers pass a primitive int; the value is boxed and stored in the same
	 * field as the Integer setter.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", channelName=" + channelName
				+ ", isFixed=" + isFixed + ", type=" + type + ", orderId="
				+ orderId + ", selected=" + selected + "]";
	}

	public List<ChannelItem> getSecondChannels() {
		return secondChannels;
	}

	public void setSecondChannels(List<ChannelItem> secondChannels) {
		this.secondChannels = secondChannels;
	}

}
