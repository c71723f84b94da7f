/*
 * Computes HmacSHA256 over the UTF-8 bytes of data, keyed by the UTF-8 bytes of key, and returns
 * the result as Base64.
 */
package com.iflytek.pay.ubp.sole.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {
    private static final String KEY_MAC = "HmacSHA256";

    /**
     * @return data 以 key 做 HmacSHA256 后的 Base64 文本，失败时返回 ""
     */
    public static String encryptHMAC(String data, String key) {
        try {
            Mac mac = Mac.getInstance(KEY_MAC);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), KEY_MAC));
            byte[] hmacData = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output free of line breaks; a 32-byte MAC gives 44 characters.
            return Base64.encodeToString(hmacData, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any Exception, including one from a null argument, ends here, and the method then
            // returns "".
            e.printStackTrace();
        }
        return "";
    }
}
