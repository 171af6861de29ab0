/*
 * Response carrying one SystemNotifyDetailBean in data, added to the fields inherited from
 * CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.SystemNotifyDetailBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SystemNotifyDetailResp extends CommonResponse implements Serializable {

	@Expose
	public SystemNotifyDetailBean data;
}
