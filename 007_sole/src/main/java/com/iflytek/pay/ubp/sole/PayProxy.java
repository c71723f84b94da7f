/*
 * Bridges the caller's generic parameter map to the EgameTvPay SDK and reports SDK results back
 * through the caller's callbacks. init takes an Activity from the params and initializes the SDK
 * with it. pay reads a boolean flag to choose between a monthly path and a one-off path. The
 * one-off path converts the price from fen to yuan, calls EgameTvPay.pay, and maps the listener's
 * success, failure and cancel outcomes to the callback, with the order number attached. The
 * monthly payment and month-status paths always report failure.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.entrance.EgameTvPay;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是一个支付代理类
 * 将cp传过来的数据处理后，传递给产商提供的sdk中，然后将sdk的返回结果再传递给cp
 */


public class PayProxy implements IPayProxy {

    @Override
    public void init(@NonNull Map<String, Object> params, IInitCallback callback) {
        Logger.log2File("PayProxy").d("init 初始化");
        // A missing Activity fails with E_ParamsError, and the SDK is not initialized; a null
        // callback means no result is reported at all.
        Activity activity = ParamsUtils.getActivity(params);
        if (null == activity) {
            if (null != callback) {
                Map<String, Object> error = ParamsUtils.createErrorParams(
                        ErrorCode.E_ParamsError, "Context 必须为 Activity 类型");
                callback.onFailed(error);
            }
        } else {
            EgameTvPay.init(activity);
            if (null != callback) {
                callback.onSuccess(ParamsUtils.createEmptyParams());
            }
        }
    }


    @Override
    public void pay(@NonNull Map<String, Object> params, IPayCallback callback) {
        Logger.log2File("PayProxy").d("w");
        // When the flag is absent, the default of false sends the call to the one-off path.
        boolean isPayMonth = ParamsUtils.getParam(params, PayParams.KEY_IS_PAY_MONTH, false);
        if (isPayMonth) {
            payMonth(params, callback);
        } else {
            payOnce(params, callback);
        }
    }


    private void payOnce(Map<String, Object> params, IPayCallback callback) {
        // 单位（分）金额
        int payPrice = ParamsUtils.getPayPrice(params);
        // 单位（元）金额
        payPrice = payPrice / 100;
        // When OrderNo is absent it defaults to an empty string; this value is passed to the SDK
        // as cpParams and echoed back in every outcome.
        final String orderNo = ParamsUtils.getParam(params, "OrderNo", "");


        // 获取当前的 Activity 对象
        final Activity activity = ParamsUtils.getActivity(params);


        if (activity == null || payPrice <= 0) {
            if (null != callback) {
                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "activity 为 null 或 必传参数为空"));
            }
        } else {
            HashMap<String, String> payParams = new HashMap<>();

            // The SDK receives the whole-yuan amount as a decimal string, so an input of 250 fen
            // is sent as "2".
            payParams.put("toolsPrice", String.valueOf(payPrice));
            payParams.put("cpParams", orderNo);
            //调用计费接口，返回计费结果
            EgameTvPay.pay(activity, payParams, new EgameTvPayListener() {

                @Override
                public void paySuccess(Map map) {
                    if (null != callback) {
                        callback.onSuccess(ParamsUtils.createParams("OrderNo", orderNo));
                    }
                }

                @Override
                public void payFailed(Map map, int errorCode) {
                    if (null != callback) {
                        // The SDK's numeric error code becomes the error message text, under the
                        // E_PayError category.
                        Map<String, Object> backParams = ParamsUtils.createErrorParams(ErrorCode.E_PayError, String.valueOf(errorCode));

                        // Attaching the order number lets the caller match this failure to its own
                        // order.
                        backParams.put("OrderNo", orderNo);
                        callback.onFailed(backParams);
                    }
                }

                @Override
                public void payCancel(Map map) {
                    if (null != callback) {

                        // A cancel carries only the order number and no error code.
                        Map<String, Object> backParams = ParamsUtils.createParams("OrderNo", orderNo);
                        callback.onCancel(backParams);
                    }
                }
            });
        }
    }


    private void payMonth(Map<String, Object> params, IPayCallback callback) {
        // TODO: 此处可以存放包月支付的代码

        if (null != callback) {
            // Every monthly payment request fails, whatever params it carries.
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "暂不支持包月"));
        }
    }


    /**
     * 查询包月的状态
     */
    private void checkMonthStatus(Map<String, Object> params, IOtherMethodCallBack callback) {
        // TODO: 此处可以存放查询包月的代码

        if (null != callback) {
            // Every month-status query fails with the same message as payMonth.
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "暂不支持包月"));
        }
    }


    /**
     * No SDK resources are released here.
     */
    @Override
    public void release(@NonNull Map<String, Object> params) {

    }


    @Override
    public void otherMethod(@NonNull String methodName, @NonNull Map<String, Object> params,
                            IOtherMethodCallBack callBack) {
        Log.d(",UBP", "ahdx otherMethod");
        Logger.log2File("UBP").e("调用otherMethod");
        // Any other method name is ignored, and the callback is never invoked, so a caller waiting
        // on it gets no response.
        if (PayParams.KEY_METHOD_CHECK_MONTH_STATUS.equals(methodName)) {
            checkMonthStatus(params, callBack);

        }
    }


}
