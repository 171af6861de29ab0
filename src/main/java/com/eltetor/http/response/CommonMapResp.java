/*
 * Response with an untyped string-keyed map as data, so values come back as plain Objects.
 */
package com.eltetor.http.response;

import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

public class CommonMapResp extends CommonResponse implements Serializable {
	@Expose
	public Map<String, Object> data;

	@Override
	public String toString() {
		// Prepends the parent's toString so the inherited fields appear before the map.
		return super.toString()+"\nCommonMapResp{" +
				"data=" + data +
				'}';
	}
}
