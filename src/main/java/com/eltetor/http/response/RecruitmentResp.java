/*
 * Response wrapper whose data field carries one RecruitmentBean beside CommonResponse's fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.RecruitmentBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

/**
 * 招聘列表
 */
public class RecruitmentResp extends CommonResponse{

	@Expose
	public RecruitmentBean data;
	
	
}
