/*
 * Carries a coupon reply parsed by Gson: coupon categories and the coupons of one category, each
 * coupon with a small and a large picture address. Most fields are private with getters only.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表：分类列表和第一个分类的优惠券。
 */
public class CouponListBean implements Serializable {

    @Expose
    private List<Cate> cateList;
    @Expose
    private List<Coupon> couponList;

    public List<Cate> getCateList() {
        return cateList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    /** 优惠券分类 */
    public static class Cate implements Serializable {
        @Expose
        private String cateId;
        @Expose
        private String cateName;

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }
    }

    /** 一张优惠券：缩略图和大图 */
    public static class Coupon implements Serializable {
        /**
         * Public as well as readable through getImage(), so outside code can also write it
         * directly; Gson fills it the same way as the private fields.
         */
        @Expose
        public String image;
        @Expose
        private String thumbnail;

        public String getImage() {
            return image;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
