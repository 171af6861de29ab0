/*
 * Generic response holding a single value of type T in data; toString prints only data, not the
 * inherited fields.
 */
package com.eltetor.http.response;

import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommonBeanResp<T> extends CommonResponse implements Serializable {

	@Expose
	public T data;

	@Override
	public String toString() {
		return "CommonListResp{" +
				"data=" + data +
				'}';
	}
}
