/*
 * Response wrapper that carries one CouponListBean in data, beside the fields inherited from
 * CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.CouponListBean;
import com.eltetor.http.CommonResponse;

/**
 * 优惠券列表(我的促销)
 */
public class CouponListResp extends CommonResponse {

	private static final long serialVersionUID = -2284351942693375034L;

	public CouponListBean data;
	
}
