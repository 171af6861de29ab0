/*
 * Holds the full detail of one service center: contact and address fields, banner images, posts
 * and three lists of recommended brands held in the inner BrandRecomend class. Only some fields
 * carry @Expose. Under a Gson that requires the mark, the unmarked ones such as _id, servicePName
 * and the address fields stay null, while a default Gson fills all of them by field name.
 * Accessors only copy values.
 */
package com.eltetor.bean.foodtrade;

import com.eltetor.bean.friendscycle.BoomEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FoodTradeServiceCenterDetailBean implements Serializable {
    private String _id;
    private String servicePName;

    private String logo;

    private String mobile;
    private String distance;

    private String servicePPhone;

    private String servicePAddr;
    /**
     * Filled from the backImage key but read and written through getBannerImg and setBannerImg;
     * renaming the field would change the key Gson matches.
     */
    private List<String> backImage;

    private String address;

    /**
     * The Integer fields, including isfollower and isJoined, stay null when absent, so any
     * unboxing must check for null first.
     */
    private Integer servicePAttention;

    private String submitterId;

    @Expose
    private Integer isfollower;

    private String submitterRealName;

    @Expose
    private Integer isJoined;

    /**
     * The array reference is stored and returned unchanged.
     */
    @Expose
    private double[] laAndva;

    @Expose
    private List<BoomEntity> servicePPost;

    /**
     * zhongBrand, huaBrand and nongBrand share one element type and are filled independently; an
     * absent key leaves its list null, not empty.
     */
    @Expose
    private List<BrandRecomend> zhongBrand;

    @Expose
    private List<BrandRecomend> huaBrand;

    @Expose
    private List<BrandRecomend> nongBrand;

    public String getSubmitterRealName() {
        return submitterRealName;
    }

    public void setSubmitterRealName(String submitterRealName) {
        this.submitterRealName = submitterRealName;
    }

    public double[] getLaAndva() {
        return laAndva;
    }

    public void setLaAndva(double[] laAndva) {
        this.laAndva = laAndva;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    public String getServicePName() {
        return servicePName;
    }

    public void setServicePName(String servicePName) {
        this.servicePName = servicePName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getServicePPhone() {
        return servicePPhone;
    }

    public void setServicePPhone(String servicePPhone) {
        this.servicePPhone = servicePPhone;
    }

    public String getServicePAddr() {
        return servicePAddr;
    }

    public void setServicePAddr(String servicePAddr) {
        this.servicePAddr = servicePAddr;
    }

    public Integer getServicePAttention() {
        return servicePAttention;
    }

    public void setServicePAttention(Integer servicePAttention) {
        this.servicePAttention = servicePAttention;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getBannerImg() {
        return backImage;
    }

    public void setBannerImg(List<String> bannerImg) {
        this.backImage = bannerImg;
    }

    public List<BrandRecomend> getHuaBrand() {
        return huaBrand;
    }

    public void setHuaBrand(List<BrandRecomend> huaBrand) {
        this.huaBrand = huaBrand;
    }

    public List<BrandRecomend> getNongBrand() {
        return nongBrand;
    }

    public void setNongBrand(List<BrandRecomend> nongBrand) {
        this.nongBrand = nongBrand;
    }

    public List<BrandRecomend> getZhongBrand() {
        return zhongBrand;
    }

    public void setZhongBrand(List<BrandRecomend> zhongBrand) {
        this.zhongBrand = zhongBrand;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<BoomEntity> getServicePPost() {
        return servicePPost;
    }

    public void setServicePPost(List<BoomEntity> servicePPost) {
        this.servicePPost = servicePPost;
    }

    public String getSubmitterId() {
        return submitterId;
    }

    public void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }

    public Integer getIsfollower() {
        return isfollower;
    }

    public void setIsfollower(Integer isfollower) {
        this.isfollower = isfollower;
    }

    public Integer getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(Integer isJoined) {
        this.isJoined = isJoined;
    }

    public class BrandRecomend implements Serializable {
        @Expose
        private String _id;
        @Expose
        private String logo;
        @Expose
        private String name;

        /**
         * Keeps the underscore in the accessor names, matching the _id key.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
