/*
 * Holds the client, device, location and user fields that are sent together, plus msg and code for
 * error details. Callers fill it by calling init, which reads stored preferences, device helpers
 * and fixed constants. toString prints every field for logging.
 */
package com.eltetor.bean;

import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.ui.MApplication;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.NetWorkUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -3384852216209355408L;
	@Expose
	public String deviceId;	// 设备id
	@Expose
	public String valat;	// 纬度
	@Expose
	public String lalong;	// 经度
	@Expose
	public String apn;	// 联网方式
	@Expose
	public String appId; // 应用ID
	@Expose
	public String channels;	// App市场
	@Expose
	public String ver;	// 接口版本号
	@Expose
	public String clientVer;	// App版本号
	@Expose
	public String uid;	// 用户ID
	@Expose
	public String city; // 城市名
	@Expose
	public String platform; 	// 平台
	@Expose
	public String resolution;	// 分辨率
	@Expose
	public String brand;	// 品牌
	@Expose
	public String carrier;	// 运营商
	@Expose
	public String deviceType;	// 机型
	@Expose
	public String platfromVer;	// 平台版本号
	@Expose
	public String msg;	// 异常提示
	@Expose
	public String code;	// 异常代码
	@Expose
	public String cityCode; // 地区编码(默认：0551)

	/**
	 * 初始化提交信息
	 */
	public void init(){
        appId = "CGA001";// 应用ID
        channels = "9527";// App市场
        ver = "1.0";// 接口版本号
        uid = LSharePreference.getInstance(MApplication.get()).getString("user_id", "");// 用户ID
        // String.valueOf turns a null versionName into the text "null" instead of throwing.
        clientVer = String.valueOf(CommonUtil.getPackageInfo().versionName);// App版本号
        apn = NetWorkUtil.getAPN();// 联网方式
        deviceId = LMobileInfo.getDeviceUniqueId();// 设备标识
        valat = LSharePreference.getInstance(MApplication.get()).getString("location_valat", "");// 纬度
        lalong = LSharePreference.getInstance(MApplication.get()).getString("location_valong", "");// 经度
        city = LSharePreference.getInstance(MApplication.get()).getString("location_city", "合肥");// 城市名
        platform = "Android"; // 平台
        // Height comes first, so a device size with x 1080 and y 1920 yields "1920*1080".
        // getDeviceSize is called twice, once for each coordinate.
        resolution = LMobileInfo.getDeviceSize().y + "*" + LMobileInfo.getDeviceSize().x;// 分辨率
        brand = LMobileInfo.getManufacturer();// 品牌
        deviceType = LMobileInfo.getMobileType();// 机型
        carrier = LMobileInfo.getProvidersName();// 运营商
        platfromVer = LMobileInfo.getVersionRelease();// 平台版本号
        cityCode = LSharePreference.getInstance(MApplication.get()).getString("city_code", "0551"); // 地区编码(默认：0551)
	}

	@Override
	public String toString() {
		return "BaseBean [appId=" + appId + ", channels=" + channels
				+ ", ver=" + ver + ", clientVer=" + clientVer + ", apn=" + apn
				+ ", deviceId=" + deviceId + ", uid=" + uid + ", valat="
				+ valat + ", lalong=" + lalong + ", city=" + city
				+ ", platform=" + platform + ", resolution=" + resolution
				+ ", brand=" + brand + ", carrier=" + carrier + ", deviceType="
				+ deviceType + ", platfromVer=" + platfromVer + ", msg=" + msg
				+ ", code=" + code + ", cityCode=" + cityCode + "]";
	}
	
}
