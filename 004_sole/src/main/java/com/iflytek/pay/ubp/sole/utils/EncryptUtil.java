/*
 * Hashes text as MD5 over its UTF-8 bytes and returns the lowercase hex that Base16Encoder
 * produces.
 */
package com.iflytek.pay.ubp.sole.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * @return 字符串 UTF-8 字节的 MD5，小写十六进制
     */
    public static String md5Encode(String data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Base16Encoder.encode(md5.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider becomes an unchecked exception, so callers handle no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
