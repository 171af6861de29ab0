/*
 * Response whose nested Data object carries two lists of ArgicultureInfoEntity records.
 */
package com.eltetor.http.response;

import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SearchAgriResp extends CommonResponse implements Serializable {
	
	@Expose
	public Data data;
	
	/**
	 * Non-static inner class, so every Data instance is tied to an enclosing SearchAgriResp; both
	 * lists stay null unless filled.
	 */
	public class Data implements Serializable {
		@Expose
		public List<ArgicultureInfoEntity> argList;
		@Expose
		public List<ArgicultureInfoEntity> groupDto;
	}

}
