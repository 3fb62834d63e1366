/*
 * Runs one high-accuracy AMap location fix and saves the city name to the "locationCity"
 * preferences under "citys". getLocation must be called first, since it stores the default city
 * and application context in static fields that the listener reads. It also replaces any earlier
 * client and starts the new one with the shared listener. On success the listener saves the city
 * and broadcasts a "location" action, and on failure it saves the default city without
 * broadcasting.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import ma.dorratro.account.citychoice.model.CityData;
import ma.dorratro.account.entity.Citys;
import ma.dorratro.account.entity.GloData;

public class LocationUtils {

    private static String default_city;

    private static Context appContext;

    //声明AMapLocationClient类对象
    private static AMapLocationClient locationClient = null;
    //声明mLocationOption对象
    private static AMapLocationClientOption locationOption = null;

    //声明AMapLocationListener接口对象
    private static AMapLocationListener myListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    // For the four municipalities the province name is used, and its code is
                    // looked up in CityData's map, which gives null for a name that is not a key.
                    Citys loca = null;
                    //如果定位城市为直辖市则用省份
                    if (loc.getProvince().contains("上海") || loc.getProvince().contains("北京") || loc.getProvince().contains("天津") || loc.getProvince().contains("重庆")) {
                        loca = new Citys(CityData.getCityMap().get(loc.getProvince()), loc.getProvince());
                    } else {
                        if (loc.getCity() != null) {
                            loca = new Citys(loc.getCityCode(), loc.getCity());
                        } else {
                            // With no city from AMap, the province is used the same way.
                            loca = new Citys(CityData.getCityMap().get(loc.getProvince()), loc.getProvince());
                        }
                    }

                    //保存定位城市并发送广播
                    SharedPreferences sp = appContext.getSharedPreferences("locationCity", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Only the name is saved, and the city code held in loca is not stored.
                    editor.putString("citys", loca.name);
                    // commit writes synchronously, so the value is stored before the broadcast
                    // asks receivers to read it.
                    editor.commit();
                    Intent intent = new Intent();
                    intent.setAction("location");
                    appContext.sendBroadcast(intent);

                } else {
                    //定位失败
                    Citys loca = new Citys("", default_city);

                    //保存默认城市
                    SharedPreferences sp = appContext.getSharedPreferences("locationCity", Context.MODE_PRIVATE);
                    // Failure overwrites any earlier saved city with the default, and no broadcast
                    // is sent.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("citys", loca.name);
                    editor.commit();
                }
            }
        }
    };


    /**
     * 调用高德地图定位，截取城市
     *
     * @param act
     * @param defaultCity
     */
    public static void getLocation(Context act, String defaultCity) {
        // GloData holds the default with an empty code, and the listener does not update it later.
        Citys loca_ = new Citys("", defaultCity);
        GloData.setLoaction(loca_);
        default_city = defaultCity;

        appContext = act.getApplicationContext();
        //初始化定位
        if (locationClient != null) {
            // The earlier client is stopped and destroyed so its request does not keep running
            // beside the new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(appContext);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        locationOption.setOnceLocation(true);

        //设置定位回调监听
        locationClient.setLocationListener(myListener);

        //启动定位
        startLocation();
    }


    //启动定位
    private static void startLocation() {
        //设置定位参数
        initOption();
        // initOption has already run, so the address and GPS settings are part of the options
        // given to the client.
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    //设置定位参数
    private static void initOption() {
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        //设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);

    }

}
