/*
 * Asks the server for an order's payment result and maps it to success, failure or cancel on the
 * given callback. doRequest schedules a query 500 ms later through a Handler and replaces any
 * pending one. createQuery issues a Retrofit call unless one is already in flight. A result code
 * of 0 is retried through doRequest while requestTimes is at most 2. Every callback receives the
 * params map given to the constructor.
 */
package com.iflytek.pay.ubp.sole.h5;

import android.os.Handler;
import android.os.Message;

import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.http.HttpHelper;
import com.iflytek.pay.ubp.http.HttpUtils;
import com.iflytek.pay.ubp.http.httpmodel.Order;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求查询支付结果
 */
public class QueryResultRequest {
    private Map<String, Object> params;
    /**
     * The order number is read once, at construction, and used for every query.
     */
    private String orderNo;
    private IPayCallback callback;
    /**
     * Non-null only while a call is in flight; both Retrofit callbacks clear it first so that
     * later queries can start.
     */
    private Call<Order> queryCall = null;

    private final int MSG_PAY_RESULT = 100;
    /**
     * Counts issued calls across all triggers and is never reset.
     */
    private int requestTimes = 0;

    public QueryResultRequest(Map<String, Object> params, IPayCallback callback) {
        this.params = params;
        this.orderNo = ParamsUtils.getOrderNo(params);
        this.callback = callback;
    }

    /**
     * Built without an explicit Looper, the Handler binds to the constructing thread's Looper, so
     * createQuery runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    createQuery();
                    break;
            }
            return false;
        }
    });

    public void doRequest() {
        if (null != handler) {
            // Dropping the pending message restarts the 500 ms wait instead of queueing a second
            // query.
            handler.removeMessages(MSG_PAY_RESULT);
            Logger.log().e("开始请求支付结果...延迟500ms");
            Message msg = Message.obtain();
            msg.what = MSG_PAY_RESULT;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    private void createQuery() {
        // A trigger that arrives during an in-flight call is dropped, not deferred.
        if (null != queryCall) {
            Logger.log().e("正在请求订单结果中...");
            return;
        }

        // Incremented before sending, so the first query makes it 1.
        requestTimes++;
        Logger.log().e("开始请求支付结果...");
        queryCall = HttpHelper.http().queryOrder(orderNo, true);
        queryCall.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                queryCall = null;
                if (null != response) {
                    Order order = response.body();
                    // Only a successful body with a non-null orderCreateResult reaches
                    // handleOrderResult; a null response, null body, non-success body or network
                    // failure all end in onFailed.
                    if (null != order && order.isSuccess()) {
                        Order.OrderCreateResult result = order.orderCreateResult;
                        if (null != result) {
                            Logger.log().d("查询订单成功");
                            handleOrderResult(result);
                            return;
                        }
                    }
                    Logger.log().d("查询订单 "
                            + (order == null ? "order 是 null" : "返回码 ：" + order.code + " 错误信息：" + order.desc)
                    );

                }
                handleQueryFailed();
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                queryCall = null;
                Logger.log().e("查询订单失败 ");
                handleQueryFailed();
            }
        });
    }

    /**
     * 查询失败，通知支付失败
     */
    private void handleQueryFailed() {
        if (null != callback) {
            callback.onFailed(params);
        }
    }

    /**
     * 根据订单结果通知商户
     */
    private void handleOrderResult(Order.OrderCreateResult order) {
        if (order.extend != null) {
            Logger.log().d("extend:" + order.extend);

            Object result = order.extend.get("result");
            if (result != null) {
                // The cast assumes the "result" entry was parsed as a Double; only its integer
                // part is compared.
                Double resultcode = (Double) result;
                if (resultcode.intValue() == HttpUtils.PAY_RESULT_SUCCESS) {
                    if (null != callback) {
                        callback.onSuccess(params);
                    }
                    return;
                }
                if (resultcode.intValue() == HttpUtils.PAY_RESULT_FAILED) {
                    if (null != callback) {
                        callback.onFailed(params);
                    }
                    return;
                }

                // Trace: queries 1 and 2 returning 0 schedule another query, and query 3 returning
                // 0 falls through to onCancel, so code 0 causes at most three queries.
                if (resultcode.intValue() == 0 && requestTimes <= 2) { //当未返回支付结果，但还在重试次数内，则继续请求
                    doRequest();
                    return;
                }

            }
        }

        // A missing extend, a missing result, an unrecognized code, or code 0 after the retries
        // all end here as a cancel.
        if (null != callback) {
            callback.onCancel(params);
        }
    }
}
