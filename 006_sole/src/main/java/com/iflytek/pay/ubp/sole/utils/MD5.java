/*
 * Gives the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.iflytek.pay.ubp.sole.utils;

import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String md5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as non-negative, and %032x pads back the leading zeros
            // BigInteger drops, so a digest starting 0x0a gives "0a…" and the result is always 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
