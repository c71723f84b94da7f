package com.iflytek.pay.ubpinterface;

import android.support.annotation.NonNull;

import com.iflytek.pay.ubpcallback.IPrepareCallback;

import java.util.Map;

/**
 * 预支付实现计费
 */
public interface IPrepareProxy {
    /**
     * 预支付方法
     *
     * @param inputParams     输入参数 必须是一个新new的Hashmap,必须创建，即使没有参数
     * @param prepareCallback 回调
     */
    void prepare(@NonNull Map<String, Object> inputParams, IPrepareCallback prepareCallback);

}
