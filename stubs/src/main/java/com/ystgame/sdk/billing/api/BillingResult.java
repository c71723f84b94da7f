package com.ystgame.sdk.billing.api;

/**
 * Stand-in for the 006 channel's vendor SDK billing result codes.
 */
public class BillingResult {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAILED = 3;

    public static String codeToStr(int code) {
        switch (code) {
            case SUCCESS:
                return "billing success";
            case CANCEL:
                return "billing canceled";
            default:
                return "billing failed: " + code;
        }
    }
}
