package com.iflytek.pay.ubpinterface;

import android.support.annotation.NonNull;

import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;

import java.util.Map;

/**
 * 计费相关接口
 */
public interface IPayProxy {

    /**
     * 初始化
     *
     * 注意：输入计费参数inputParams 必须是新new的Hashmap,必须创建，即使没有参数
     */
    void init(@NonNull Map<String, Object> inputParams,
              IInitCallback initCallback);

    /**
     * 付费
     *
     * @param inputParams                 输入数据 必须是一个新new的Hashmap,必须创建，即使没有参数
     * @param payCallback 回调
     */
    void pay(@NonNull Map<String, Object> inputParams,
             IPayCallback payCallback);

    /**
     * 释放
     *
     * @param inputParams 输入计费参数 必须是新new的Hashmap,必须创建，即使没有参数
     */
    void release(@NonNull Map<String, Object> inputParams);

    /**
     * 其它方法实现
     *
     * @param methodName    其它方法名
     * @param inputParams   输入参数
     * @param methodCallBack 回调
     */
    void otherMethod(@NonNull String methodName, @NonNull Map<String, Object> inputParams,
                     IOtherMethodCallBack methodCallBack);


}
