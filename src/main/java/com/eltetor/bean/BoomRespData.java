/*
 * Pairs an other object with a list of BoomEntity items. Both fields are marked @Expose for Gson
 * and are reached through plain getters and setters.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BoomRespData implements Serializable {
	@Expose
	public BoomOtherData other;
	@Expose
	private List<BoomEntity> tipoffList;
	
	public BoomOtherData getOther() {
		return other;
	}
	public void setOther(BoomOtherData other) {
		this.other = other;
	}
	public List<BoomEntity> getTipoffList() {
		return tipoffList;
	}
	public void setTipoffList(List<BoomEntity> tipoffList) {
		this.tipoffList = tipoffList;
	}
}
