/*
 * Wraps a location client created on the application context. The constructor registers the
 * caller's listener and applies fixed options, and start and stop simply control that client. The
 * two static helpers copy the same eleven location fields into a map, one returning it as JSON and
 * the other returning the map itself.
 */
package com.eltetor.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eltetor.ui.MApplication;

import java.util.HashMap;
import java.util.Map;

public class LocationUtil {

    public LocationUtil(BDLocationListener mMyLocationListener) {
        mLocationClient = new LocationClient(
                MApplication.getInstance());
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Options are applied here, so callers only need to call start and stop.
        initLocation();
    }

    /**
     * 定位SDK客户端
     */
    public LocationClient mLocationClient;

    public static String BDLocationToString(BDLocation bdLocation) {
        Map<String, Object> map = new HashMap<String, Object>();
        // 海拔
        map.put("altitude", bdLocation.getAltitude());
        // 经度
        map.put("longitude", bdLocation.getLongitude());
        // 纬度
        map.put("latitude", bdLocation.getLatitude());
        // 城市
        map.put("city", bdLocation.getCity());
        // 城市编码
        map.put("cityCode", bdLocation.getCityCode());
        // 方向
        map.put("direction", bdLocation.getDirection());
        // 区/县
        map.put("district", bdLocation.getDistrict());
        // 街道
        map.put("street", bdLocation.getStreet());
        // 门牌号
        map.put("streetNumber", bdLocation.getStreetNumber());
        // 省份
        map.put("province", bdLocation.getProvince());
        // 地址字符串
        map.put("addrStr", bdLocation.getAddrStr());
        // The keys match BDLocationToMap; this is the JSON form of that same map.
        return JsonUtils.toJson(map);
    }

    /**
     * Values are taken straight from the location object, so location and address fields carry
     * whatever the listener's fix held.
     */
    public static Map<String,Object> BDLocationToMap(BDLocation bdLocation) {
        Map<String, Object> map = new HashMap<String, Object>();
        // 海拔
        map.put("altitude", bdLocation.getAltitude());
        // 经度
        map.put("longitude", bdLocation.getLongitude());
        // 纬度
        map.put("latitude", bdLocation.getLatitude());
        // 城市
        map.put("city", bdLocation.getCity());
        // 城市编码
        map.put("cityCode", bdLocation.getCityCode());
        // 方向
        map.put("direction", bdLocation.getDirection());
        // 区/县
        map.put("district", bdLocation.getDistrict());
        // 街道
        map.put("street", bdLocation.getStreet());
        // 门牌号
        map.put("streetNumber", bdLocation.getStreetNumber());
        // 省份
        map.put("province", bdLocation.getProvince());
        // 地址字符串
        map.put("addrStr", bdLocation.getAddrStr());
        return map;
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// 可选，设置是否使用gps，默认false
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Results use gcj02 coordinates. The scan span set below is 3000 ms, which is above the
        // 1000 ms minimum, so fixes repeat every three seconds instead of once.
        option.setCoorType("gcj02");
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(3000);
        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        option.setProdName("com.teldafen.njh");

        // This runs from the constructor, so the options are in place before start can be called.
        mLocationClient.setLocOption(option);
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
