/*
 * Reports an order's payment result to the backend through HttpHelper's signed Retrofit client.
 * The call runs asynchronously and its outcome is only logged, with no value returned to the
 * caller.
 */
package com.iflytek.pay.ubp.http;

import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.http.httpmodel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <br> 类描述: Http 调用类
 */
public class HttpUtils {
    /**
     * Values passed as payResult, which the backend reads as 1 for success and 2 for failure.
     */
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAILED = 2;
    /**
     * 更新订单支付状态
     * @param orderId 订单流水号
     * @param payResult 支付结果 {@link #PAY_RESULT_SUCCESS} {@link #PAY_RESULT_FAILED}
     * @param userId 手机用户标识
     * @param tOrderId 三方订单流水号
     */
    public static void notifyResult(String orderId, int payResult, String userId, String tOrderId) {
        Call<BaseResponse> notifyResult = HttpHelper.http().notifyResult(orderId, payResult, userId, tOrderId);
        notifyResult.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success needs a response whose body parsed and reports success. Otherwise the
                // log says whether the response or its body was null, or shows the body's code.
                if (response != null && response.body() != null && response.body().isSuccess())
                    Logger.log2File("HttpUtils").d("更新状态成功");
                else
                    Logger.log2File("HttpUtils").e("更新订单状态失败 - " + (response == null ? "response = null"
                            : (response.body() == null ? "response.body() == null" : response.body().code)));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Logger.log2File("HttpUtils").e("更新订单状态失败 - " + t);
            }
        });
    }
}
