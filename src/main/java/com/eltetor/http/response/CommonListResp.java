/*
 * Generic response whose data is a List of T elements; toString reports only that list and leaves
 * out the inherited CommonResponse fields.
 */
package com.eltetor.http.response;

import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommonListResp<T> extends CommonResponse implements Serializable {

	@Expose
	public List<T> data;

	@Override
	public String toString() {
		return "CommonListResp{" +
				"data=" + data +
				'}';
	}
}
