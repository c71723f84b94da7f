/*
 * Derives an APN name for an active mobile connection when the platform's APN table cannot be
 * read. readApnInfo takes the connection's extra info as the raw APN, along with the default proxy
 * host and port. correctApn then replaces any APN outside a fixed set of eight known names with a
 * carrier-specific one, chosen by SIM type and by whether a proxy host is present.
 */
package com.iflytek.pay.ubp.commonutils.phone;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

class APNMgr2 {



    /**
     * An Unknown SIM or a null network gives an empty string. A non-mobile network leaves mApn
     * null, and an exception keeps whatever had been set, so null can be returned.
     */
    public static String readApnInfo(NetWorkUtil.SimType simType, NetworkInfo networkInfo) {
        if (simType == NetWorkUtil.SimType.Unknown || networkInfo == null) {
            return "";
        }
        ApnInfo mApnInfo = new ApnInfo();
        try {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mApnInfo.mApn = networkInfo.getExtraInfo();
                mApnInfo.mHost = Proxy.getDefaultHost();
                mApnInfo.mPort = Proxy.getDefaultPort();
                correctApn(simType, mApnInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mApnInfo.mApn;
    }

    private static boolean isNeedCorrect(String apnString) {
        return !("3gwap".equals(apnString) || "3gnet".equals(apnString)
                || "uniwap".equals(apnString) || "uninet".equals(apnString)
                || "cmwap".equals(apnString) || "cmnet".equals(apnString)
                || "ctwap".equals(apnString) || "ctnet".equals(apnString));
    }

    /**
     * A known name is kept in its original case, since only the lowercased copy is compared. A
     * null or unknown name is replaced: with no proxy host the net variant is chosen, and with a
     * proxy host the wap variant.
     */
    private static void correctApn(NetWorkUtil.SimType simType, ApnInfo apnInfo) {
        String apnString = apnInfo.mApn;
        if (apnString != null) {
            if (!isNeedCorrect(apnString.toLowerCase())) {
                return;
            }
        }
        if (apnInfo.mHost == null) {
            switch (simType) {
                case China_Mobile: {
                    apnInfo.mApn = "cmnet";
                }
                break;
                case China_Unicom: {
                    apnInfo.mApn = "3gnet";
                }
                break;
                case China_Telecom: {
                    apnInfo.mApn = "ctnet";
                }
                break;
            }
        } else {
            switch (simType) {
                case China_Mobile: {
                    apnInfo.mApn = "cmwap";
                }
                break;
                case China_Unicom: {
                    apnInfo.mApn = "3gwap";
                }
                break;
                case China_Telecom: {
                    apnInfo.mApn = "ctwap";
                }
                break;
            }
        }

        // This host check runs after the switch and overrides its choice for every SIM type.
        if ("10.0.0.200".equals(apnInfo.mHost) || "010.000.000.200".equals(apnInfo.mHost)) {
            apnInfo.mApn = "ctwap";
        }

        return;
    }

    public static class ApnInfo{
        public String mApn;
        public String mHost;
        public int mPort;
    }
}
