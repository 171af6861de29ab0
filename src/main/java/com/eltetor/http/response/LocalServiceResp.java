/*
 * Response wrapper that holds a list of LocalServiceBean entries in data, next to CommonResponse's
 * inherited fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.LocalServiceBean;
import com.eltetor.http.CommonResponse;

import java.util.List;

/**
 * 本地服务
 */
public class LocalServiceResp extends CommonResponse {

	private static final long serialVersionUID = -5889964440410948750L;

	public List<LocalServiceBean> data;
	
}
