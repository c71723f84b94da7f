package com.ystgame.sdk.billing.api;

/**
 * Stand-in for the 006 channel's vendor SDK month-subscription result codes.
 */
public class MonthAuthResult {
    public static final int SUBSCRIBED = 0;
    public static final int NOT_SUBSCRIBED = 400;

    public static String codeToStr(int code) {
        switch (code) {
            case SUBSCRIBED:
                return "subscribed";
            case NOT_SUBSCRIBED:
                return "not subscribed";
            default:
                return "month auth failed: " + code;
        }
    }
}
