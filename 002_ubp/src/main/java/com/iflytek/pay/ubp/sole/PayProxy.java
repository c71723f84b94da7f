/*
 * Implements the payment proxy entry points. init and pay both first take an Activity out of the
 * parameter map through ParamsUtils, and report failure through the callback when none is found.
 * pay then routes on the PAY_TYPE entry, passing the Activity, the whole map and the callback to
 * the WeChat or Alipay starter, which then reports the result. The class holds no state, so init
 * does not have to run before pay. release and otherMethod do nothing.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iflytek.alipay.AliPay;
import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.weixin.WeixinPay;

import java.util.Map;

public class PayProxy implements IPayProxy {

    // 支付方式
    public static final String PAY_TYPE = "Pay_Type";

    // 微信支付方式标识字段
    public static final String WEIXINPAY = "WeiXinPay";

    // 支付宝支付方式标识字段
    public static final String ALIPAY = "AliPay";

    // 支付方 log 输出的 Tag
    public static final String PAY_LOG = "PayLog";

    @Override
    public void init(@NonNull Map<String, Object> aInitParams, IInitCallback aInitCallBack) {
        Activity activity = ParamsUtils.getActivity(aInitParams);

        // Init reports E_ParamsError here, while pay reports E_PayError for the same missing
        // Activity.
        if (null == activity) {
            if (null != aInitCallBack) {
                Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError,
                        "Context \u5fc5\u987b\u4e3a Activity \u7c7b\u578b");
                /**通过回调的onSuccess或onFailed处理业务逻辑*/
                aInitCallBack.onFailed(params);
            }
            // Returning here keeps onSuccess from firing after onFailed.
            return;
        }

        if (null != aInitCallBack) {
            // Success carries an empty map, and nothing is stored for later calls.
            Map<String, Object> params = ParamsUtils.createEmptyParams();
            aInitCallBack.onSuccess(params);
        }
    }

    @Override
    public void pay(@NonNull Map<String, Object> aPayParams, IPayCallback aPayCallBack) {
        Activity curActivity = ParamsUtils.getActivity(aPayParams);

        if (curActivity == null) {
            if (aPayCallBack != null) {
                Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_PayError,
                        "context is null");
                aPayCallBack.onFailed(params);
            }
            return;
        }

        // PAY_TYPE must match exactly. A missing key or any other value fails with 40001.
        if (WEIXINPAY.equals(aPayParams.get(PAY_TYPE))) {
            // After dispatch this method never touches the callback again; the starter owns
            // reporting success or failure.
            WeixinPay.startWeixinPay(curActivity, aPayParams, aPayCallBack);
        } else if (ALIPAY.equals(aPayParams.get(PAY_TYPE))) {
            AliPay.startAliPay(curActivity, aPayParams, aPayCallBack);
        } else if (aPayCallBack != null) {
            // With a null callback an unknown pay type is dropped with no signal at all.
            aPayCallBack.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "pay type is invalid"));
        }
    }

    /**
     * There are no resources to free, so this is a no-op.
     */
    @Override
    public void release(@NonNull Map<String, Object> aParams) {

    }

    @Override
    public void otherMethod(@NonNull String aMethodName, @NonNull Map<String, Object> aParams,
            IOtherMethodCallBack aCallBack) {

    }

}
