/*
 * Base for the Wb responses in this package, holding one WebViewBaseBean named ret that subclasses
 * set or read through setRet and getRet.
 */
package com.eltetor.http.response;

import com.eltetor.bean.WebViewBaseBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WvCommonResponse implements Serializable {

	@Expose
	private WebViewBaseBean ret;

	@Override
	public String toString() {
		return "WvCommonResponse [base=" + getRet() + "]";
	}

	public WebViewBaseBean getRet() {
		return ret;
	}

	public void setRet(WebViewBaseBean ret) {
		this.ret = ret;
	}

}
