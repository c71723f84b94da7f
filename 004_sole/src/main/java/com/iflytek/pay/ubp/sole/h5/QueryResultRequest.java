package com.iflytek.pay.ubp.sole.h5;

import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.http.HttpHelper;
import com.iflytek.pay.ubp.http.httpmodel.Order;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks up the order status once per doRequest and maps it to success, failure or cancel on the
 * given callback.
 */
public class QueryResultRequest {
    private Map<String, Object> params;
    private String orderNo;
    private Call<Order> queryCall = null;

    private IPayCallback callback;

    public QueryResultRequest(Map<String, Object> params, IPayCallback callback) {
        this.params = params;
        this.orderNo = ParamsUtils.getOrderNo(params);
        this.callback = callback;
    }

    public void doRequest() {
        createQuery();
    }

    private void createQuery() {
        // Only one query runs at a time. A call made while queryCall is set is dropped, not
        // queued.
        if (null != queryCall) {
            Logger.log().e("正在请求订单结果中...");
            return;
        }
        queryCall = HttpHelper.http().queryOrder(orderNo, true);
        queryCall.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {

                // Cleared before handling so a later doRequest can query again.
                queryCall = null;

                // A null body, an unsuccessful code or a missing orderCreateResult all end as
                // failure.
                if (null != response) {
                    Order o = response.body();
                    if (null != o && o.isSuccess()) {
                        Order.OrderCreateResult r = o.orderCreateResult;
                        if (null != r) {
                            Logger.log().d("查询订单成功");
                            handleOrderResult(r);
                            return;
                        }
                    }
                    Logger.log().d("查询订单 " + (null == o ? "order 是 null" :
                            "返回码 ：" + o.code + " 错误信息：" + o.desc));
                }
                handleQueryFailed();
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                // A network error also reports failure, with the original params.
                queryCall = null;
                Logger.log().e("查询订单失败 ");
                handleQueryFailed();
            }
        });
    }

    private void handleQueryFailed() {
        if (null != callback) {
            callback.onFailed(params);
        }
    }

    /**
     * extend.result 1 means success and 2 means failure. Any other value, a missing value or no
     * extend reports cancel.
     */
    private void handleOrderResult(Order.OrderCreateResult r) {
        if (null != r.extend) {
            Logger.log().d("extend:" + r.extend);

            Object value = r.extend.get("result");
            if (value != null) {
                // intValue truncates, so 1.0 and 1.9 both count as success. The cast requires the
                // value to be a Double.
                Double result = (Double) value;// 1-成功   2-失败

                if (result.intValue() == 1) {
                    callback.onSuccess(params);
                    return;
                } else if (result.intValue() == 2) {
                    callback.onFailed(params);
                    return;
                }
            }
        }
        callback.onCancel(params);
    }
}
