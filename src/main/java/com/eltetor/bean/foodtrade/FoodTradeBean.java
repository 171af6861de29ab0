/*
 * Models one food trade listing for Gson, together with a list of similar listings held in an
 * inner class. Values arrive through Gson field access or the setters and are read back through
 * plain getters; no method computes or checks anything. The selection flag inherited from
 * BaseEditBean is outside Java serialization and carries no @Expose. A serialized and restored
 * copy therefore has that flag back at false.
 */
package com.eltetor.bean.foodtrade;

import com.eltetor.bean.VideoInfoBean;
import com.eltetor.bean.base.BaseEditBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FoodTradeBean extends BaseEditBean implements Serializable {
    /**
     * Under default naming, Gson matches fields by name, so this is filled from the _id key
     * although the accessors are getId and setId.
     */
    @Expose
    private String _id;
    @Expose
    private String uid;
    @Expose
    private String userName;
    @Expose
    private String userImg;
    @Expose
    private String address;
    @Expose
    private String addStr;
    @Expose
    private String distance;
    @Expose
    private String companyName;
    @Expose
    private String userPhone;
    /**
     * The Integer fields stay null when their key is absent, so unboxing one into an int throws
     * NullPointerException; check for null first.
     */
    @Expose
    private Integer region;
    @Expose
    private String cropC;
    @Expose
    private String cropCName;
    @Expose
    private Integer type;
    @Expose
    private Integer isfollower;
    @Expose
    private Integer isAudit;
    /**
     * The double fields default to 0.0 when absent, so a zero here cannot be told apart from a
     * missing value.
     */
    @Expose
    private double pirce;
    @Expose
    private double riceAgio;
    @Expose
    private double riceStand;
    @Expose
    private double waterStand;
    @Expose
    private double waterAgio;
    @Expose
    private Integer phoneCallCnt;
    @Expose
    private String number;
    @Expose
    private String remark;
    /**
     * The list getters hand back the stored list itself, so changes a caller makes show up in this
     * bean.
     */
    @Expose
    private List<String> uploadImg;
    @Expose
    private List<SimilarFoodTradeInfo> interfix;
    /**
     * Accessed through getCreatedTime and setCreatedTime, but the JSON key stays createTime
     * because Gson uses the field name.
     */
    @Expose
    private String createTime;
    @Expose
    private String units;
    /**
     * The array is stored and returned as the same reference, with no length check.
     */
    @Expose
    private double[] laAndva;
    @Expose
    private VideoInfoBean videoInfo;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getAddress() {
        return address;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public Integer getRegion() {
        return region;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public String getCropC() {
        return cropC;
    }

    public void setCropC(String cropC) {
        this.cropC = cropC;
    }

    public String getCropCName() {
        return cropCName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCropCName(String cropCName) {
        this.cropCName = cropCName;
    }

    /**
     * Reads and writes pirce exactly as named, and pirce is also the key Gson matches.
     */
    public double getPirce() {
        return pirce;
    }

    public void setPirce(double pirce) {
        this.pirce = pirce;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getPhoneCallCnt() {
        return phoneCallCnt;
    }

    public void setPhoneCallCnt(Integer phoneCallCnt) {
        this.phoneCallCnt = phoneCallCnt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getWaterStand() {
        return waterStand;
    }

    public void setWaterStand(double waterStand) {
        this.waterStand = waterStand;
    }

    public double getWaterAgio() {
        return waterAgio;
    }

    public void setWaterAgio(double waterAgio) {
        this.waterAgio = waterAgio;
    }

    public double getRiceStand() {
        return riceStand;
    }

    public void setRiceStand(double riceStand) {
        this.riceStand = riceStand;
    }

    public double getRiceAgio() {
        return riceAgio;
    }

    public void setRiceAgio(double riceAgio) {
        this.riceAgio = riceAgio;
    }

    public List<String> getUploadImg() {
        return uploadImg;
    }

    public List<SimilarFoodTradeInfo> getInterfix() {
        return interfix;
    }

    public void setInterfix(List<SimilarFoodTradeInfo> interfix) {
        this.interfix = interfix;
    }

    public void setUploadImg(List<String> uploadImg) {
        this.uploadImg = uploadImg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the raw Integer as received; no mapping to a boolean happens here, and null means
     * the key was absent.
     */
    public Integer getIsfollower() {
        return isfollower;
    }

    public void setIsfollower(Integer isfollower) {
        this.isfollower = isfollower;
    }

    public Integer getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(Integer isAudit) {
        this.isAudit = isAudit;
    }

    public String getCreatedTime() {
        return createTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createTime = createdTime;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public double[] getLaAndva() {
        return laAndva;
    }

    public void setLaAndva(double[] laAndva) {
        this.laAndva = laAndva;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;

    }

    public class SimilarFoodTradeInfo implements Serializable {
        private String _id;
        private String cropC;
        private String cropCName;
        private double pirce;
        private String faceImg;

        public String getCropCName() {
            return cropCName;
        }

        public void setCropCName(String cropCName) {
            this.cropCName = cropCName;
        }

        /**
         * Unlike the outer class, these id accessors keep the underscore name.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getCropC() {
            return cropC;
        }

        public void setCropC(String cropC) {
            this.cropC = cropC;
        }

        public double getPirce() {
            return pirce;
        }

        public void setPirce(double pirce) {
            this.pirce = pirce;
        }

        public String getFaceImg() {
            return faceImg;
        }

        public void setFaceImg(String faceImg) {
            this.faceImg = faceImg;
        }
    }
}
