/*
 * Bridges the generic IPayProxy contract to VCCommonSdkInterface. init reports success at once
 * without calling the SDK. pay validates the request map, repacks it under IParams keys and turns
 * the SDK listener's callbacks into IPayCallback results. release calls the SDK's exit, and
 * otherMethod ignores every call without invoking its callback.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.utils.ParamsUtils;
import com.vcheng.listener.VCPayResultListener;
import com.vcheng.pay.VCCommonSdkInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现支付功能的代理类
 */
public class PayProxy implements IPayProxy {

    @Override
    public void init(@NonNull final Map<String, Object> params, final IInitCallback callback) {
        // No SDK work happens here, since the SDK is initialised in AppProxy.onCreate. The
        // callback may be null, and every path checks it.
        if (null != callback) {
            callback.onSuccess(ParamsUtils.createEmptyParams());
        }
    }

    @Override
    public void pay(@NonNull final Map<String, Object> params, final IPayCallback callback) {
        Activity context = ParamsUtils.getActivity(params);
        // The SDK pay call needs an activity, so a missing one fails the request before any
        // parameter is read.
        if (null == context) {
            if (null != callback) {
                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "context is null"));
            }
            return;
        }
        // A missing name becomes an empty string and is not rejected.
        final String propName = ParamsUtils.getParam(params, IParams.PROP_NAME, "");
        // The order number is what gets sent to the SDK under EX_DATA.
        final String exData = ParamsUtils.getOrderNo(params);//订单id
        int propPrices = ParamsUtils.getParam(params, IParams.PROP_PRICE, -1);
        // -1 is the default for a missing price, so an explicit price of -1 is also rejected,
        // while 0 passes.
        if (propPrices == -1) {
            if (null != callback) {
                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "prices is null"));
            }
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(IParams.PROP_NAME, propName);
        hashMap.put(IParams.PROP_PRICE, propPrices);
        hashMap.put(IParams.EX_DATA, exData);
        // The listener captures params so that onSuccess can read the order number again when the
        // SDK reports back.
        VCCommonSdkInterface.pay(context, hashMap, new VCPayResultListener() {
            @Override
            public void onCanceled(String exdata) {
                if (null != callback) {
                    // On cancel, only the exdata returned by the SDK is passed on.
                    callback.onCancel(ParamsUtils.createParams(IParams.EX_DATA, exdata));
                }
            }

            @Override
            public void onFailed(String exdata, String error) {
                if (null != callback) {
                    // On failure, exdata is dropped; only the SDK's error text goes into the
                    // E_PayError params.
                    callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, error));
                }
            }

            @Override
            public void onSuccess(String exdata) {
                if (null != callback) {
                    // The result holds the order number from the original params plus the SDK's
                    // exdata under EX_DATA.
                    Map<String, Object> result = ParamsUtils.createOrderParams(ParamsUtils.getOrderNo(params));
                    result.put(IParams.EX_DATA, exdata);
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void release(@NonNull Map<String, Object> params) {
        // Uses the global context rather than any activity in params, which are ignored.
        VCCommonSdkInterface.exit(GlobalContext.globalContext());
    }


    @Override
    public void otherMethod(@NonNull String methodName, @NonNull Map<String, Object> params, IOtherMethodCallBack callBack) {

    }
}
