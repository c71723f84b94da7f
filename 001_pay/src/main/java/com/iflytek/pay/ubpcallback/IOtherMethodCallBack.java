/*
 * Reports the outcome of a named extra method as a success or failure map.
 */
package com.iflytek.pay.ubpcallback;

import java.util.Map;

/**
 * 其它方法回调
 */
public interface IOtherMethodCallBack {

    void onSuccess(Map<String, Object> outputParams);

    void onFailed(Map<String, Object> outputParams);
}
