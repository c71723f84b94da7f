/*
 * Null-safe string helpers, where blank means null, empty, or only whitespace after trim.
 */
package com.iflytek.pay.ubp.commonutils.string;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空串或只含空白字符时返回 true
     */
    public static boolean isBlank(String str) {
        return null == str || str.trim().isEmpty();
    }

    /**
     * null 时返回 ""
     */
    public static String defaultString(String str) {
        return null == str ? "" : str;
    }

    /**
     * Returns defaultStr for null, "" or whitespace; for example, "  " gives defaultStr.
     */
    public static String defaultIfBlank(String str, String defaultStr) {
        return isBlank(str) ? defaultStr : str;
    }
}
