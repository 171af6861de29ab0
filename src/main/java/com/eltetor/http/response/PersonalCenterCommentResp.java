/*
 * Response holding a list of PersonalUserCommentEntity records in data, alongside the fields
 * inherited from CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.PersonalUserCommentEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class PersonalCenterCommentResp extends CommonResponse implements Serializable {
	
	@Expose
	public List<PersonalUserCommentEntity> data;

}
