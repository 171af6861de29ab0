/*
 * Response wrapper that adds a single ClassificationBean, in its data field, to what
 * CommonResponse already carries.
 */
package com.eltetor.http.response;

import com.eltetor.bean.ClassificationBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

/**
 * 菜品分类
 */
public class ClassificationResp extends CommonResponse {

	private static final long serialVersionUID = -4954443282511822244L;

	@Expose
	public ClassificationBean data;
	
}
