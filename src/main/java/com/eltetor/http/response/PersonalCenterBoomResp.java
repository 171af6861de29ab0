/*
 * Response carrying one PersonalUserBoomEntity in data, added to the fields inherited from
 * CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.PersonalUserBoomEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PersonalCenterBoomResp extends CommonResponse implements Serializable {

	@Expose
	public PersonalUserBoomEntity data;

}
