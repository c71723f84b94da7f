/*
 * Builds request signatures from a path and an optional body digest. getPlatformToken computes an
 * HMAC-SHA256 keyed with the key's bytes and Base64-encodes the result. getBusinessToken hands the
 * same sign string to HMAC.encryptHMAC instead.
 */
package com.iflytek.pay.ubp.sole.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.iflytek.pay.ubp.commonutils.log.Logger;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TokenUtils {
    private static final String KEY_MAC = "HmacSHA256";

    public static String getPlatformToken(String serverKey, String url) {
        // Passing a null body means only the path is signed.
        return getPlatformToken(serverKey, url, null);
    }

    public static String getPlatformToken(String serverKey, String url, String bodyData) {
        String signBytes = getSignBytes(url, bodyData);
        try {
            // getBytes uses the platform default charset for both the key and the sign string.
            SecretKey secretKey = new SecretKeySpec(serverKey.getBytes(), KEY_MAC);
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] hmacData = mac.doFinal(signBytes.getBytes());
            // Base64.DEFAULT appends a line break, which trim removes; the 32-byte SHA-256 MAC
            // becomes 44 characters.
            return Base64.encodeToString(hmacData, Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a null key, yields an empty token rather than an exception.
        return "";
    }

    // Signed text is the path, followed by the upper-case base16 of the body's MD5 when a body is given.
    private static String getSignBytes(String url, String bodyData) {
        String signBytes = url;
        // TextUtils.isEmpty treats null and an empty body alike, so in both cases only the path is
        // signed.
        if (!TextUtils.isEmpty(bodyData)) {
            String bodyMd5 = EncryptUtil.md5Encode(bodyData);
            Logger.log().d("bodyMd5:" + bodyMd5);
            String base16Str = Base16Encoder.encode(bodyMd5.getBytes()).toUpperCase();
            Logger.log().d("base16Str:" + base16Str);
            signBytes += base16Str;
        }
        Logger.log().d("signBytes:" + signBytes);
        return signBytes;
    }

    public static String getBusinessToken(String serverKey, String url, String bodyData) {
        String signBytes = getSignBytes(url, bodyData);
        return HMAC.encryptHMAC(signBytes, serverKey);
    }
}
