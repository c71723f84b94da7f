/*
 * Reports order creation: onSuccess carries the parsed result data, while onFailed carries
 * nothing.
 */
package com.iflytek.pay.ubp.http.callback;

import com.iflytek.pay.ubp.http.httpmodel.Order;

/**
 * Description: createorder callback
 */

public interface ICreateOrderCallback {
    public void onSuccess(Order.OrderCreateResult data);

    public void onFailed();
}
