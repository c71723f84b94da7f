package com.iflytek.pay.ubpcallback;

import java.util.Map;

/**
 * 初始化回调
 */
public interface IInitCallback {
    /**
     * @param outputParams {@link com.iflytek.pay.utils.ParamsUtils#createOrderParams(String)}
     * */
    void onSuccess(Map<String, Object> outputParams);

    /**
     * @param outputParams 标准错误参数
     * */
    void onFailed(Map<String, Object> outputParams);
}
