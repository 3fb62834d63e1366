/*
 * Runs a single high-accuracy location request with address lookup and stores the resolved city
 * name and code in GloData. A repeated call first stops and destroys the client held in the static
 * field, so only one request runs at a time.
 */
package com.dorratro.ma.utils;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorratro.ma.entity.GloData;

/**
 * 启动时定位一次：定位到的城市名和城市编码存进 GloData（locationStr、dingweiCode），
 * 首页和选择地区页读它们；定位失败时两者保持为空。
 */
public class ToolNetwork {

    private static AMapLocationClient locationClient;

    public static void InitLocation(Activity activity) {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Uses the application context, so the client does not keep a reference to the activity.
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Only a successful fix updates the stored values; a failed one leaves whatever
                // was stored before.
                if (loc != null && loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // 直辖市没有市名时用省名
                    String city = loc.getCity() != null && loc.getCity().length() > 0 ? loc.getCity()
                            : loc.getProvince();
                    GloData.setLocationStr(city);
                    GloData.setDingweiCode(loc.getCityCode());
                }
                // Stops the client after every callback, successful or not, because only one fix
                // is wanted.
                locationClient.stopLocation();
            }
        });
        locationClient.startLocation();
    }
}
