/*
 * Response wrapper whose data field carries one SubjectBean.SurveyBean, the nested survey type,
 * beside CommonResponse's fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.SubjectBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SubjectVoteResp extends CommonResponse implements Serializable{
	
	@Expose
	public SubjectBean.SurveyBean data;

}
