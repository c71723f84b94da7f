/*
 * Encodes each byte as two lowercase hex digits.
 */
package com.iflytek.pay.ubp.sole.utils;

/**
 * base16（十六进制）编码，输出小写
 */
public class Base16Encoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask removes the sign extension from the shift: byte 0xAB (-85) gives the digits
            // a and b, so "ab".
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
