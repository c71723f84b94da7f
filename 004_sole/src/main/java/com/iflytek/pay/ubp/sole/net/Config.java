/*
 * Central constants for the two backends: app IDs, signing keys, server roots and request paths.
 * The server roots are not final, so they can be reassigned at runtime.
 */
package com.iflytek.pay.ubp.sole.net;

public class Config {
    public static final String PLATFROM_APPID = "YOUR_PLATFORM_APPID";
    public static final String PLATFROM_APPKEY = "YOUR_PLATFORM_APPKEY";
    public static String PLATFROM_SERVERROOT = "http://203.0.113.10:8081/bussiness";

    public static final String userInfoPathFormat = "/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/%s";

    public static final String BUSINESS_APPID = "YOUR_BUSINESS_APPID";
    public static final String BUSINESS_APPKEY = "YOUR_BUSINESS_APPKEY";
    public static String BUSINESS_SERVERROOT = "http://203.0.113.10/HDC";

    public static final String h5PayPath = "/1.0/hop/svc/pay/toPay.ajax";

    public static final String DEFAULT_NOTIFY_URL = "http://notify.example/sdk-oubp/jiangsu/mobile/hop/svc/payment/order/result/notify";
    public static final String DEFAULT_BACK_URL = "javascript: window.AndroidBridge.close();";

    /**
     * Each token callback writes this on success, and the user-info path reads it, so it must be
     * set before that path is built.
     */
    public static String cmtokenid;
}
