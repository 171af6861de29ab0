/*
 * Response wrapper whose data is a list of RecruitmentBean.RDetail entries, the nested detail type
 * of RecruitmentBean.
 */
package com.eltetor.http.response;

import com.eltetor.bean.RecruitmentBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 单个招聘详情
 */
public class SingleRecruitmentResp extends CommonResponse{
	
	@Expose
	public List<RecruitmentBean.RDetail> data;
	
}
