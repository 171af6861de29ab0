/*
 * Response holding one PersonalPrivateMsgBean in a private data field, reached through its getter
 * and setter instead of direct field access.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.PersonalPrivateMsgBean;
import com.eltetor.http.CommonResponse;

import java.io.Serializable;

public class PersonalPrivateMsgResp extends CommonResponse implements Serializable{
	private PersonalPrivateMsgBean data;

	public PersonalPrivateMsgBean getData() {
		return data;
	}

	public void setData(PersonalPrivateMsgBean data) {
		this.data = data;
	}
	
}
