/*
 * Static, stateless helpers that read connectivity and location state from Android system services
 * on each call, plus one that shows a no-network dialog. The IP and network-type helpers return
 * null when nothing qualifies.
 */
package ma.dorratro.account.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import ma.dorratro.account.view.CustomerDialog;

/**
 * @ClassName NetworkUtils
 * @Description 获取网络类型工具类
 */
public class NetworkUtils {
    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isAccessNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The && stops before isAvailable, so no active network gives false rather than an
        // exception.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable();
    }

    /**
     * 获取wifi方式或者手机网络方式的ip
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Takes the first IPv4 address that is not loopback, in the order interfaces and their
        // addresses are enumerated, and skips IPv6 addresses. A SocketException, or a device with
        // only loopback or IPv6 addresses, gives null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;

    }

    /**
     * 得到网络类型
     *
     * @param context
     * @return
     */
    public static String getAccessNetworkType(Context context) {
        String rs = null;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            final int type = networkinfo.getType();
            // Only Wi-Fi and mobile get a label; other active types such as Ethernet, and no
            // active network, leave rs null. Every mobile connection gets the same label whatever
            // its generation.
            if (type == ConnectivityManager.TYPE_WIFI) {
                rs = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                rs = "3G/GPRS";
            }
        }
        return rs;
    }

    public static synchronized void netError(final Activity con) {
        // The method is synchronized on the class, and any exception from building or showing the
        // dialog is swallowed so it never reaches the caller.
        try {
            CustomerDialog.showDefaultDialog(con, "友情提示", "您现在没有网络连接");
        } catch (Exception err) {
        }
    }

    // 功能  判断GPS是否打开 true表示打开
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the GPS provider is enabled in settings, not whether a location fix
        // exists.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
