/*
 * Answers questions about the device's network using two platform services that are looked up once
 * when the class loads. It reports whether the active connection is available or connected,
 * whether it is Wi-Fi or mobile and which mobile generation, the carrier from the SIM operator
 * code, the current APN and a local IPv4 address. Methods that use a service return None, false or
 * Unknown when that service is missing. getAPN reads the preferred APN through GlobalContext and
 * falls back to APNMgr2 when that read throws.
 */
package com.iflytek.pay.ubp.commonutils.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.ubp.commonutils.string.StringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWorkUtil {

    public static enum NetWorkType {
        None,//未联网
        Wifi,//无线
        Mobile2G,//移动2G
        Mobile3G,//移动3G
        Mobile4G,//移动4G
        Other, //有连接，但不是Wifi和手机网络
    }

    public static enum SimType {
        China_Mobile,//移动
        China_Unicom,//联通
        China_Telecom,//电信
        Unknown,
    }

    /**
     * Both managers are fetched once through PhoneUtil during class initialisation and may be
     * null; every method that uses one checks for null first.
     */
    private static TelephonyManager telManager = (TelephonyManager)PhoneUtil.getSystemService(Context.TELEPHONY_SERVICE);
    private static ConnectivityManager connectManager = (ConnectivityManager)PhoneUtil.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * <功能描述>
     * 检测网络是否可用
     *
     * @return boolean
     */
    public static boolean isNetWorkAvailable() {
        if (connectManager == null) {
            return false;
        }

        NetworkInfo gprs = connectManager.getActiveNetworkInfo();
        if (gprs != null && gprs.isAvailable()) {
            return true;
        }

        return false;
    }

    /**
     * <功能描述>
     * 有时候需判断网络是否连接，而不是可用便好
     *
     * @return boolean
     */
    public static boolean isNetWorkConnect() {
        if (connectManager == null) {
            return false;
        }

        // Unlike isNetWorkAvailable, this requires an established connection, not just one the
        // system reports as possible.
        NetworkInfo gprs = connectManager.getActiveNetworkInfo();
        if (gprs != null && gprs.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * 判断当前网络是手机还是Wifi
     *
     * @return boolean
     */
    public static boolean isMobileNetActive() {
        if (connectManager == null) {
            return false;
        }

        NetworkInfo gprs = connectManager.getActiveNetworkInfo();
        // Any other active type, such as Wi-Fi, gives false; with no active network the result is
        // also false.
        if (gprs != null) {
            return gprs.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return false;
    }

    /**
     * Chooses by active connection type: no network gives None, Wi-Fi gives Wifi, a mobile network
     * is graded by its subtype, and any other type gives Other.
     */
    public static NetWorkType getNetWorkType() {
        if (connectManager == null) {
            return NetWorkType.None;
        }

        NetworkInfo gprs = connectManager.getActiveNetworkInfo();
        if (gprs == null) {
            return NetWorkType.None;
        } else if (gprs.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.Wifi;
        } else if (gprs.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetWorkType(gprs.getSubtype());
        } else {
            return NetWorkType.Other;
        }
    }

    public static String getAPN() {
        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        String PROJECTION[] = { "_id,apn,type,current" };
        String apn = "";

        // The cursor is closed by try-with-resources. An empty cursor leaves apn empty without
        // using the fallback. Any exception, including one from a null global context, reads the
        // APN through APNMgr2 instead.
        try (Cursor cr = GlobalContext.globalContext().getContentResolver().query(PREFERRED_APN_URI, PROJECTION, null, null, null)) {
            if (cr != null && cr.moveToNext()) {
                apn = cr.getString(cr.getColumnIndex("apn"));
            }
        } catch (Exception e) {
            if (connectManager != null) {
                apn = APNMgr2.readApnInfo(getSimType(), connectManager.getActiveNetworkInfo());
            }
        }

        return StringUtil.defaultIfBlank(apn, "unknown");
    }

    /**
     * 获取ip地址
     * @return IPv4地址，如 203.0.113.10
     */
    public static String getIpv4() {
        String ipv4Address = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Walks every address of every interface and keeps overwriting, so the last
            // non-loopback IPv4 address found wins. IPv6 and loopback addresses are skipped, and
            // an empty string remains if none match.
            for (; en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        ipv4Address = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // A socket error keeps whatever address was found before it.
            ex.printStackTrace();
        }

        return StringUtil.defaultString(ipv4Address);
    }

    /**
     * 获取运营商类型
     *
     * @return SimType 运营商类型
     */
    public static SimType getSimType() {
        if (telManager == null) {
            return SimType.Unknown;
        }

        String simOperator = telManager.getSimOperator();
        // Only the fourth and fifth characters are examined, and only when there are at least
        // five. For an operator code such as "12301" the substring is "01", which gives
        // China_Unicom. Codes outside the listed set, short codes and blank codes give Unknown.
        if (!StringUtil.isBlank(simOperator) && simOperator.length() >= 5) {
            String mnc = simOperator.substring(3, 5);// 获取mcc和mnc相加之后的第四、五位
            if (mnc.equals("00") || mnc.equals("02")) {
                return SimType.China_Mobile;
            } else if (mnc.equals("01")) {
                return SimType.China_Unicom;
            } else if (mnc.equals("03") || mnc.equals("05")) {
                return SimType.China_Telecom;
            }
        }

        return SimType.Unknown;
    }

    /**
     * Maps a TelephonyManager subtype constant to a generation bucket; any subtype not listed
     * becomes Other rather than a mobile generation.
     */
    private static NetWorkType getMobileNetWorkType(int mobileSubType) {
        NetWorkType result;

        switch (mobileSubType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = NetWorkType.Mobile2G;//gprs
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                result = NetWorkType.Mobile3G;//2.5g是介于2g和3g之间的，这里统一记为3g
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = NetWorkType.Mobile4G;//4g+
                break;
            default:
                result = NetWorkType.Other;
                break;
        }

        return result;
    }
}
