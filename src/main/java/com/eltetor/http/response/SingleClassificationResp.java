/*
 * Response wrapper whose data field is a list of ClassificationBean.CDetail entries, which is the
 * nested detail type rather than whole beans.
 */
package com.eltetor.http.response;

import com.eltetor.bean.ClassificationBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 单个分类界面菜品信息
 */
public class SingleClassificationResp extends CommonResponse{

	private static final long serialVersionUID = -4954443282511822244L;

	@Expose
	public List<ClassificationBean.CDetail> data;
	
}
