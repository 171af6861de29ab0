/*
 * Response holding a list of TipoffClassBean entries in a private data field; callers read and
 * replace the list through getData and setData.
 */
package com.eltetor.http.response;

import com.eltetor.bean.friendscycle.TipoffClassBean;
import com.eltetor.http.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class TipOffClassResp extends CommonResponse implements Serializable{
	private List<TipoffClassBean> data;

	public List<TipoffClassBean> getData() {
		return data;
	}

	public void setData(List<TipoffClassBean> data) {
		this.data = data;
	}
	
}
