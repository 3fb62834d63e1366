/*
 * Converts a LatLonPoint from AMap search results into a map LatLng, copying latitude and
 * longitude.
 */
package ma.dorratro.account.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具
 */
public class AMapUtil {

    /**
     * 搜索结果的坐标 -> 地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
