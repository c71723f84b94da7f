/*
 * Adapts a map-based payment interface to the GameInterface billing SDK: init checks game details
 * and starts SDK authentication, pay routes to a one-time or monthly purchase by the
 * KEY_IS_PAY_MONTH flag, otherMethod exposes a monthly-status check, and release calls the SDK's
 * finishAllDialog and exit. Each flow reads typed values from the incoming map, calls the SDK
 * asynchronously, and turns its integer result code into onSuccess, onCancel or onFailed on the
 * caller's callback. One-time payments embed the order number in a JSON ext string so the SDK
 * callback can recover it. successOrderMap, shared by all calls on the same instance, holds the
 * order numbers already reported as paid.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.sole.utils.MD5;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.utils.ParamsUtils;
import com.ystgame.sdk.billing.api.BillingResult;
import com.ystgame.sdk.billing.api.GameInterface;
import com.ystgame.sdk.billing.api.MonthAuthResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @name PayProxy
 * @desc 支付自定义代理
 */
public class PayProxy implements IPayProxy {

    private Handler mHandler;
    /**
     * Parses the ext JSON echoed back in the one-time billing callback into a map.
     */
    private Gson mGson;
    //保存已经支付成功的订单
    private Map<String,String> successOrderMap;

    /**
     * successOrderMap belongs to this instance and entries are only added, so an order is
     * remembered as paid for the life of this object but not across instances.
     */
    public PayProxy(){
        mHandler = new Handler(Looper.getMainLooper());
        mGson = new Gson();
        successOrderMap = new HashMap<String,String>();
    }

    /**
     * @name 初始化
     */
    @Override
    public void init(@NonNull Map<String, Object> initParams, final IInitCallback callback) {
        Logger.log2File("PayProxy").d("init 初始化");
        Activity activity = ParamsUtils.getActivity(initParams);
        // Without an Activity nothing further runs; the failure is reported only when a callback
        // was supplied.
        if (null == activity) {
            if (null != callback) {
                Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "Context 必须为 Activity 类型");
                callback.onFailed(params);
            }
            return;
        }

        // A gameId of -1 means the key was absent. The value must be an Integer, or reading it
        // throws.
        int gameId = ParamsUtils.getParam(initParams, PayParams.KEY_GAME_ID, -1);
        String gameName = ParamsUtils.getParam(initParams, PayParams.KEY_GAME_NAME, "");
        String companyName = ParamsUtils.getParam(initParams, PayParams.KEY_PROVIDER_COMPANY_NAME, "");
        String phoneNum = ParamsUtils.getParam(initParams, PayParams.KEY_SERVICE_PHONE_NUM, "");
        // The text fields default to empty strings, so an absent or empty value for any of them
        // fails the same way as a missing gameId.
        if(gameId == -1 || TextUtils.isEmpty(gameName) || TextUtils.isEmpty(companyName)||TextUtils.isEmpty(phoneNum)){
            if (null != callback) {
                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "gameId appName companyName phoneNum参数错误"));
            }
            return;
        }

        //  调用SDK初始化认证方法
        GameInterface.initializeApp(activity, gameId, gameName, companyName, phoneNum, new GameInterface.IAppUidCallback() {
            //回调函数，返回用户的UserId
            public void onResult(int resultcode, String aPPUid) {
                Log.i("resultcode","resultcode:" + resultcode);
                Log.i("appuserid","appuserid:" + aPPUid);
                // The callback may be null; the SDK is still initialized, but its result is then
                // dropped.
                if (null != callback) {
                    //如果返回结果中 resultcode=0表示初始化认证成功，其他表明初始化或认证出错，此时用户userId无效。
                    if(resultcode == 0){
                        callback.onSuccess(ParamsUtils.createParams("P_UserId",aPPUid));
                    }else{
                        callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, BillingResult.codeToStr(resultcode)));
                    }
                }

            }
        });

    }

    // 根据包月或非包月，调用不同的方法，然后回调给游戏。
    /**
     * @name 支付
     */
    @Override
    public void pay(@NonNull Map<String, Object> payParams, final IPayCallback callback) {
        Logger.log2File("PayProxy").d("w");

        // A missing flag defaults to false, so a payment is one-time unless the caller sets the
        // monthly flag.
        boolean isPayMonth = ParamsUtils.getParam(payParams, PayParams.KEY_IS_PAY_MONTH, false);

        if (isPayMonth) {
            payMonth(payParams, callback);
        } else {
            payOnce(payParams, callback);
        }
    }

    private void payOnce(Map<String, Object> payParams, final IPayCallback callback) {
        int gameId = ParamsUtils.getParam(payParams, PayParams.KEY_GAME_ID, -1);
        String productId = ParamsUtils.getParam(payParams, PayParams.KEY_PRODUCT_ID, "");
        String productName = ParamsUtils.getParam(payParams, "Pay_ProductName", "");
        int price = ParamsUtils.getPayPrice(payParams);
        // 计费金额固定传 0
        price = 0;
        // One unit per purchase; count is also part of the signed text, so it must match what
        // doBilling receives.
        int count = 1;
        String extStr = ParamsUtils.getParam(payParams, "P_Custom", "");
        String gameKey = ParamsUtils.getParam(payParams, PayParams.KEY_GAME_KEY, "");
        final String orderNo = ParamsUtils.getParam(payParams, "OrderNo", "");
        String feeCodeId = ParamsUtils.getParam(payParams, "P_FeecodeId", "");
        String userId = ParamsUtils.getUserId(payParams);
        Gson gson = new Gson();
        // Wraps the caller's custom value and the order number into a JSON object with keys
        // orderno and custom, replacing extStr; the SDK callback later reads orderno from this
        // JSON to detect repeats.
        Map<String,Object> extObj = ParamsUtils.createEmptyParams();
        extObj.put("orderno",orderNo);
        extObj.put("custom", extStr);
        extStr = gson.toJson(extObj);
        //计费调用方法参数集合
        Activity activity = ParamsUtils.getActivity(payParams);

        // productId, gameKey and productName must all be non-empty and gameId present; the check
        // runs after extStr is built but before any SDK call.
        if (activity == null || !ParamsUtils.isCheckStringNotEmpty(productId, gameKey, productName) || gameId == -1) {
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "activity 为 null 或 必传参数为空"));
            return;
        }

        // The signature covers the same values passed to doBilling, in this fixed order, with the
        // game key after '#'. Example: gameId 5, productId "001", price 0, count 1, extStr E and
        // gameKey K give gameId=5&billingIndex=001&billingFee=0&billingCount=1&extStr=E#gameKey=K.
        // Changing a value sent to doBilling without changing it here makes the two disagree.
        String signText = "gameId=" + gameId + "&billingIndex=" + productId + "&billingFee=" + price + "&billingCount=" + count + "&extStr=" + extStr + "#gameKey=" + gameKey;
        String sign = MD5.md5(signText);
        Log.i("sign",sign);

        // price+"" sends the price as the string "0", the same text that appears in the signature.
        GameInterface.doBilling(activity, true, productName, productId, price+"", count, extStr, sign, new GameInterface.IPayCallback() {
            //回调函数，返回计费结果，参数依次是返回码、计费点、以及接口调用的扩展参数json串
            @Override
            public void onResult(int resultcode, String paramStr, Object orignalMsg) {
                Log.i("dobilling", resultcode + ":" + paramStr  + "message：" + orignalMsg);
                // The message is split on '|' and only its first field is used, as the echoed ext
                // JSON; a message with no '|' gives one field, the whole string.
                String tempStr = orignalMsg.toString();
                String[] infoList = tempStr.split("\\|");
                for(int i=0;i<infoList.length;i++){
                    Log.i("test",infoList[i]);
                }
                String extStr = infoList[0];
                String ExtParamOrderno = "";
                // Gson returns null for empty input, hence the null check; a JSON without orderno
                // leaves ExtParamOrderno null, which TextUtils.isEmpty treats as empty.
                Map<String, Object> map = mGson.fromJson(extStr, HashMap.class);
                if (null != map) {
                    ExtParamOrderno = (String) map.get("orderno");
                }

                // An order already recorded as paid ends the callback here whatever the result
                // code, so a repeated SDK callback cannot report it twice; an empty orderno skips
                // this check, so its results always go through.
                if(!TextUtils.isEmpty(ExtParamOrderno)){
                    // 判断是由此订单是否已经回调成功过
                    if(successOrderMap.containsKey(ExtParamOrderno)){
                        // 已经成功回调过， 此处忽略
                        Log.i("dobilling",ExtParamOrderno+" succeed, dont call again");
                        return;
                    }
                }

                if (null != callback) {
                    // Result 0 succeeds, 1 cancels, 2 produces no callback at all, and any other
                    // code fails; each of these reports the OrderNo taken from the request, not
                    // the parsed one.
                    if (resultcode == 0) {
                        // Recording happens only on success and before notifying the caller; an
                        // empty orderno is stored under the key "", which the check above never
                        // looks up.
                        successOrderMap.put(ExtParamOrderno,ExtParamOrderno);
                        callback.onSuccess(ParamsUtils.createParams("OrderNo", orderNo));
                    } else if (resultcode == 1) {
                        Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, BillingResult.codeToStr(resultcode));
                        params.put("OrderNo", orderNo);
                        callback.onCancel(params);
                    } else if (resultcode != 2) {
                        Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, BillingResult.codeToStr(resultcode));
                        params.put("OrderNo", orderNo);
                        callback.onFailed(params);
                    }
                }
            }
        });
    }

    /**
     * Monthly orders also carry userid and feecodeid in the ext JSON, are sent without a
     * signature, and are not tracked in successOrderMap, so every SDK callback reaches the caller.
     */
    private void payMonth(Map<String, Object> payParams, final IPayCallback callback) {
        final Activity activity = ParamsUtils.getActivity(payParams);
        //基础扩展参数：当前格式 extStr={"orderno":"123456","userid":"苹果手机","feecodeid":"销售金额","custom":"自定义参数"}
        String extStr = ParamsUtils.getParam(payParams, "P_Custom", "");
        final String orderNo = ParamsUtils.getParam(payParams, "OrderNo", "");
        String feeCodeId = ParamsUtils.getParam(payParams, "P_FeecodeId", "");
        String userId = ParamsUtils.getUserId(payParams);
        Gson gson = new Gson();
        Map<String,Object> extObj = ParamsUtils.createEmptyParams();
        extObj.put("orderno",orderNo);
        extObj.put("userid", userId);
        extObj.put("feecodeid", feeCodeId);
        extObj.put("custom", extStr);
        extStr = gson.toJson(extObj);

        if (activity != null) {
            GameInterface.doMonthBilling(activity, extStr, new GameInterface.IMonthPayback() {

                @Override
                public void onResult(int resultcode, String result) {
                    // Codes other than -1, 0 and 1 fall through the switch without any callback.
                    switch (resultcode) {
                        case -1://包月订购失败
                            if (null != callback) {
                                Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, BillingResult.codeToStr(resultcode));
                                params.put("OrderNo", orderNo);
                                callback.onFailed(params);
                            }
                            break;
                        case 0://包月订购成功
                            if (null != callback) {
                                callback.onSuccess(ParamsUtils.createParams("OrderNo", orderNo));
                            }
                            break;
                        case 1://包月订购取消
                            if (null != callback) {
                                Map<String, Object> params = ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, BillingResult.codeToStr(resultcode));
                                params.put("OrderNo", orderNo);
                                callback.onCancel(params);
                            }
                            break;
                    }
                }
            });
        } else {
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "activity 为 null"));
        }
    }

    /**
     * Reached only through otherMethod; turns the SDK's month authorization result into a status
     * flag stored under KEY_RESULT_MONTH_STATUS.
     */
    private void checkMonthStatus(Map<String, Object> params, final IOtherMethodCallBack callback) {
        Activity activity = ParamsUtils.getActivity(params);

        if (activity != null) {
            GameInterface.monthAuth(activity, new GameInterface.IAuthCallback() {
                @Override
                public void onResult(int resultcode, String obj) {
                    // Code 0 reports status 1 and code 400 reports status 0, both through
                    // onSuccess, so callers read the flag; any other code is reported as an error
                    // with MonthAuthResult's text.
                    switch (resultcode) {
                        case 0://已开通包月
                            if (null != callback) {
                                callback.onSuccess(ParamsUtils.createParams(PayParams.KEY_RESULT_MONTH_STATUS, 1));
                            }
                            break;
                        case 400://未开通包月
                            if (null != callback) {
                                callback.onSuccess(ParamsUtils.createParams(PayParams.KEY_RESULT_MONTH_STATUS, 0));
                            }
                            break;
                        default:
                            if (null != callback) {
                                callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, MonthAuthResult.codeToStr(resultcode)));
                            }
                            break;
                    }
                }
            });
        } else {
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_ParamsError, "activity 为 null"));
        }
    }


    /**
     * @name 释放
     */
    @Override
    public void release(@NonNull Map<String, Object> releaseParams) {
        // The release parameters are ignored; open SDK dialogs are closed before exit is called.
        GameInterface.finishAllDialog();
        GameInterface.exit();
    }

    /**
     * @name 其他方法
     */
    @Override
    public void otherMethod(@NonNull String methodName, @NonNull Map<String, Object> methodParams, IOtherMethodCallBack callBack) {

        Log.d(",UBP","ahdx otherMethod");
        Logger.log2File("UBP").e("调用otherMethod");
        //指定了methodName， 检查包月状态
        if (PayParams.KEY_METHOD_CHECK_MONTH_STATUS.equals(methodName)) {
            checkMonthStatus(methodParams,callBack);
        }

    }

}
