/*
 * Holds one OkHttpClient in an eagerly created singleton, so every caller of
 * getInstance().getHttpClient() shares the same client.
 */
package com.iflytek.pay.ubp.sole.net;

import okhttp3.OkHttpClient;

/**
 * @name HttpHelper
 * @desc 网络操作帮助类
 */

public class HttpHelper {

    private static HttpHelper instance = new HttpHelper();

    private OkHttpClient httpClient = null;


    private HttpHelper() {
        httpClient = new OkHttpClient();
    }

    public static HttpHelper getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
