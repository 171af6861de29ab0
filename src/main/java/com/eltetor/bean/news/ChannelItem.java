/*
 * Serializable channel record with an id, a name, a fixed flag, a string type code, an order, a
 * selection state and an optional list of nested channels of the same class. getType4Int turns the
 * string type into one of the int codes declared beside each string code. orderId and selected
 * carry no @Expose, so a Gson instance limited to exposed fields neither reads nor writes them.
 */
package com.eltetor.bean.news;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 频道实体.
 */
public class ChannelItem implements Serializable {
	/**
	 * Each string code matches its int twin by value, e.g. TYPE_LOCAL "1" and TYPE_LOCAL_INT 1;
	 * codes 11 to 13 exist only as ints.
	 */
	public final static String TYPE_RECOMMEND = "0";
	public final static int TYPE_RECOMMEND_INT = 0;
	public final static String TYPE_LOCAL = "1";
	public final static int TYPE_LOCAL_INT = 1;
	public final static String TYPE_COUPON = "2";
	public final static int TYPE_COUPON_INT = 2;
	public final static String TYPE_FUNNY = "3";
	public final static int TYPE_FUNNY_INT = 3;
	public final static String TYPE_JOKE = "4";
	public final static int TYPE_JOKE_INT = 4;
	public final static String TYPE_BEAUTIFUL = "5";
	public final static int TYPE_BEAUTIFUL_INT = 5;
	public final static String TYPE_CATE = "6";
	public final static int TYPE_CATE_INT = 6;
	public final static String TYPE_NORMAL = "9";
	public final static int TYPE_NORMAL_INT = 9;
	public final static String TYPE_CUSTOM = "10";
	public final static int TYPE_CUSTOM_INT = 10;
	public final static int TYPE_BOOM_INT = 11;
	public final static int TYPE_VIDEO_INT = 12;
	public final static int TYPE_BANNER_INT = 13;
	/**
	 * Values meant for isFixed and selected, which are Integer fields and so may also be null.
	 */
	public final static int ISFIXED_YES = 1;
	public final static int ISFIXED_NO = 0;
	public final static int SELECTED_YES = 1;
	public final static int SELECTED_NO = 0;
	private static final long serialVersionUID = 7426471433694312116L;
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
	private List<ChannelItem> secondChannel;


	public ChannelItem() {
	}

	/**
	 * The int arguments are autoboxed into the Integer fields; secondChannel is left null.
	 */
	public ChannelItem(String id, String name, int isFixed, String type, int orderId, int selected) {
		this.id = id;
		this.channelName = name;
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
	 * A null or empty type gives 9 (TYPE_NORMAL); otherwise the text is parsed, so "6" gives 6 and
	 * non-numeric text throws NumberFormatException. The starting value is always replaced by one
	 * of the branches.
	 */
	public int getType4Int() {
		int itemType = TYPE_NORMAL_INT;
		if (!TextUtils.isEmpty(type)) {
			itemType = Integer.parseInt(type);
		} else {
			itemType = Integer.parseInt(TYPE_NORMAL);
		}
		return itemType;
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
	 * Overload taking a primitive int, autoboxed into the same field that setOrderId(Integer)
	 * writes.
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

	public List<ChannelItem> getSecondChannels(){
		return secondChannel;
	}

	public void setSecondChannels(List<ChannelItem> secondChannels){
		this.secondChannel = secondChannels;
	}

}
