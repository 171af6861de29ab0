/*
 * Response wrapper that carries a list of CouponListBean.Coupon entries, the nested coupon type,
 * in its data field.
 */
package com.eltetor.http.response;

import com.eltetor.bean.CouponListBean;
import com.eltetor.http.CommonResponse;

import java.util.List;

/**
 * 优惠券详情
 */
public class SingleCouponListResp extends CommonResponse {

	private static final long serialVersionUID = 8662499240359486103L;
	
	public List<CouponListBean.Coupon> data;

}
