package com.ystgame.sdk.billing.api;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for the 006 channel's vendor billing SDK, which can't be had here. initializeApp is its
 * sign-in and answers 0 with a user id. doBilling answers unpaid (BillingResult.FAILED), its
 * message's first '|' segment being the extStr it was given; doMonthBilling answers -1 and
 * monthAuth 400. A test may set the next answer's code and read the last sign.
 */
public class GameInterface {
    private static Integer nextResultCode;
    public static String lastSign;

    /** For tests: the result code of the next doBilling, doMonthBilling or monthAuth answer. */
    public static void setNextResultCode(int code) {
        nextResultCode = code;
    }

    private static int resultCode(int defaultCode) {
        Integer code = nextResultCode;
        nextResultCode = null;
        return null == code ? defaultCode : code;
    }

    public static void initializeApp(Activity activity, int gameId, String gameName, String companyName,
                                     String servicePhoneNum, IAppUidCallback callback) {
        callback.onResult(0, UUID.randomUUID().toString());
    }

    public static void doBilling(Activity activity, boolean useSdkUi, String productName, String productId,
                                 String price, int count, String extStr, String sign, IPayCallback callback) {
        lastSign = sign;
        int code = resultCode(BillingResult.FAILED);
        callback.onResult(code, productId, extStr + "|" + BillingResult.codeToStr(code));
    }

    public static void doMonthBilling(Activity activity, String extStr, IMonthPayback callback) {
        int code = resultCode(-1);
        callback.onResult(code, extStr);
    }

    public static void monthAuth(Activity activity, IAuthCallback callback) {
        int code = resultCode(MonthAuthResult.NOT_SUBSCRIBED);
        callback.onResult(code, MonthAuthResult.codeToStr(code));
    }

    public static void finishAllDialog() {
    }

    public static void exit() {
    }

    public interface IAppUidCallback {
        void onResult(int resultCode, String appUid);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object message);
    }

    public interface IMonthPayback {
        void onResult(int resultCode, String result);
    }

    public interface IAuthCallback {
        void onResult(int resultCode, String message);
    }
}
