package com.iflytek.pay.ubpcallback;

import java.util.Map;

/**
 * 统一登录回调
 */
public interface ILoginCallBack {
    /**
     * 登录成功
     * @param outputParams {@link com.iflytek.pay.utils.ParamsUtils#createLoginUserIdParams(String)}
     * */
    void onLoginSuccess(Map<String, Object> outputParams);

    /**
     * 登录失败
     * @param outputParams {@link com.iflytek.pay.utils.ParamsUtils#createErrorParams(int, String)}
     * */
    void onLoginFailed(Map<String, Object> outputParams);
}
