/*
 * Defines login. login takes the calling Activity, a newly created input map and a callback, which
 * receives either a user-id map or an error map. The other three methods forward the matching
 * Activity lifecycle events.
 */
package com.iflytek.pay.ubpinterface;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iflytek.pay.ubpcallback.ILoginCallBack;

import java.util.Map;

/**
 * 登录实现接口
 */
public interface ILoginProxy {


    /**
     * 登录
     *
     * @param activity       输入activity
     * @param inputParams    输入参数 必须是一个新new的Hashmap,必须创建，即使没有参数
     * @param loginCallBack 回调接口
     */
    void login(@NonNull Activity activity, @NonNull Map<String, Object> inputParams,
               ILoginCallBack loginCallBack);

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

}
