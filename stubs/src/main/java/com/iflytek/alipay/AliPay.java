package com.iflytek.alipay;

import android.app.Activity;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK, a billing service that can't be had here. It answers
 * unpaid: onFailed with an error map.
 */
public class AliPay {

    public static void startAliPay(Activity activity, Map<String, Object> params, IPayCallback callback) {
        if (null != callback) {
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "AliPay: unpaid"));
        }
    }
}
