/*
 * Response carrying a single WeatherEntity in data on top of CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.WeatherEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

public class WeatherResp extends CommonResponse {

	@Expose
	public WeatherEntity data;


}
