/*
 * Response wrapper whose data field carries one SubjectBean, on top of the fields CommonResponse
 * provides.
 */
package com.eltetor.http.response;

import com.eltetor.bean.SubjectBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SubjectListResp extends CommonResponse implements Serializable {
	
	@Expose
    public SubjectBean data;

}
