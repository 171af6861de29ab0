/*
 * Carries the common fields of a message, filled from stored preferences and device queries.
 * Callers run init() before the bean is serialized, since the fields start null and nothing else
 * here sets them. init() leaves msg and code alone; per their comments, these hold the result the
 * server returns. The @Expose marks let a Gson instance that requires them include every field.
 */
package com.eltetor.bean.base;

import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.ui.MApplication;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.NetWorkUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting stored streams when the
     * computed default id would differ after the class changes.
     */
    private static final long serialVersionUID = -3384852216209355408L;

    // --------------------------公用字段----------------------------------
    @Expose
    public String appId;// -----应用标识
    @Expose
    public String channels;// -----渠道标识
    @Expose
    public String ver;// -----报文版本号
    @Expose
    public String clientVer;// -----应用程序版本号
    @Expose
    public String apn;// -----当前手机使用的接入媒介
    @Expose
    public String deviceId;// -----设备标识
    @Expose
    public String uid;// ----- 用户的唯一标识
    @Expose
    public String valat;
    @Expose
    public String lalong;
    @Expose
    public String city; // ----- 城市
    @Expose
    public String platform;// ----- 操作系统
    @Expose
    public String resolution;// ----- 手机分辨率
    @Expose
    public String brand;// ----- 手机品牌
    @Expose
    public String carrier;// ----- 手机运营商
    @Expose
    public String deviceType;// ----- 手机型号
    @Expose
    public String platfromVer;// ----- 操作系统版本号
    @Expose
    public String msg;// ----- 返回结果
    @Expose
    public String code;// ----- 返回标识
    @Expose
    public String cityCode;// 城市编号

    /**
     * Reads each value fresh on every call, so calling it again picks up newly stored values. A
     * key missing from storage gives the default passed to getString: uid becomes an empty string,
     * city falls back to 合肥 and cityCode to 0551.
     */
    public void init() {
        this.appId = "CGA001";
        this.channels = "9527";
        this.ver = "1.0";
        this.uid = LSharePreference.getInstance(MApplication.get()).getString("user_id", "");
        // String.valueOf turns a null versionName into the text null rather than leaving the field
        // null.
        this.clientVer = String.valueOf(CommonUtil.getPackageInfo().versionName);
        this.apn = NetWorkUtil.getAPN();
        this.deviceId = LMobileInfo.getDeviceUniqueId();

        this.valat = LSharePreference.getInstance(MApplication.get()).getString("location_valat", "");
        this.lalong = LSharePreference.getInstance(MApplication.get()).getString("location_valong", "");
        this.city = LSharePreference.getInstance(MApplication.get()).getString("location_city", "合肥");
        this.platform = "Android";
        // Height comes first: a size with y 1920 and x 1080 gives 1920*1080.
        this.resolution = LMobileInfo.getDeviceSize().y + "*" + LMobileInfo.getDeviceSize().x;// 手机分辨率
        this.brand = LMobileInfo.getManufacturer();
        this.deviceType = LMobileInfo.getMobileType();
        this.carrier = LMobileInfo.getProvidersName();
        this.platfromVer = LMobileInfo.getVersionRelease();
        this.cityCode = LSharePreference.getInstance(MApplication.get()).getString("city_code", "0551");
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; unset fields print as null.
        return "BaseBean [appId=" + appId + ", channels=" + channels
                + ", ver=" + ver + ", clientVer=" + clientVer + ", apn=" + apn
                + ", deviceId=" + deviceId + ", uid=" + uid
                + ", valat=" + valat + ", lalong=" + lalong
                + ", city=" + city + ", platform="
                + platform + ", resolution=" + resolution + ", brand=" + brand
                + ", carrier=" + carrier + ", deviceType=" + deviceType
                + ", platfromVer=" + platfromVer + ", msg=" + msg + ", code="
                + code + ", cityCode=" + cityCode + "]";
    }
}
