/*
 * Bridges the generic pay-proxy interface to an H5 payment flow. init takes an Activity from the
 * input map and builds a GetUserInfoRequest bound to it. It registers a listener that turns the
 * reply into a "P_UserId" success map or an "ErrorMsg" failure map, and only then sends the
 * request. pay runs the same Activity check and hands the params and callback to H5Pay. The
 * request object is kept in a field between calls; release and otherMethod do nothing.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.sole.bean.UserInfo;
import com.iflytek.pay.ubp.sole.h5.H5Pay;
import com.iflytek.pay.ubp.sole.net.GetUserInfoRequest;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

/**
 * 江苏移动支付
 */
public class PayProxy implements IPayProxy {

    /**
     * Holds the user-info request from the most recent init call; each init replaces it.
     */
    private GetUserInfoRequest getUserInfoRequest;

    public PayProxy() {

    }

    @Override
    public void init(@NonNull Map<String, Object> paramsIn, final IInitCallback callback) {
        Activity activity = ParamsUtils.getActivity(paramsIn);
        // Without an Activity, the method reports E_ParamsError and returns before any request
        // object is built.
        if (null == activity) {
            if (null != callback) {
                Map<String, Object> result = ParamsUtils.createErrorParams(
                        ErrorCode.E_ParamsError, "Context 必须为 Activity 类型");
                callback.onFailed(result);
            }
            return;
        }
        Logger.log().d("jiang su mobile pay init");
        getUserInfoRequest = new GetUserInfoRequest(activity);
        // Results arrive through this listener, not as a return value; with a null callback every
        // outcome is silently dropped.
        getUserInfoRequest.setUserInfoCallBack(new GetUserInfoRequest.IUserInfoCallBack() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.log().d("onUserInfo:" + userInfo);
                if (null == callback) {
                    return;
                }
                if (userInfo != null) {
                    // A non-null UserInfo counts as success even when its phone number is null,
                    // which then goes out as the P_UserId value.
                    callback.onSuccess(ParamsUtils.createParams("P_UserId", userInfo.getPhoneNum()));
                } else {
                    callback.onFailed(ParamsUtils.createParams("ErrorMsg", "获取用户信息失败"));
                }
            }

            @Override
            public void onFailed() {
                if (null != callback) {
                    // The token-stage failure gets its own message, separate from the
                    // null-UserInfo case handled above.
                    callback.onFailed(ParamsUtils.createParams("ErrorMsg", "获取token失败"));
                }
            }
        });
        getUserInfoRequest.sendRequest();
    }

    @Override
    public void pay(@NonNull Map<String, Object> params, IPayCallback callback) {
        Activity context = ParamsUtils.getActivity(params);
        // Unlike init, a missing Activity here is reported as E_PayError.
        if (context == null) {
            if (callback != null) {
                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "context is null"));
            }
            return;
        }
        Logger.log().d("to h5 pay");
        // The payment outcome reaches the callback later, from the H5 flow, not when this method
        // returns.
        H5Pay.startH5Pay(context, params, callback);
    }

    @Override
    public void release(@NonNull Map<String, Object> params) {

    }

    @Override
    public void otherMethod(@NonNull String methodName, @NonNull Map<String, Object> params, IOtherMethodCallBack callBack) {

    }
}
