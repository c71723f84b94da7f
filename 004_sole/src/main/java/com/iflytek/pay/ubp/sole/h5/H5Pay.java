/*
 * Starts an H5 payment. It copies order data from the caller's params into an H5PayReq, using
 * defaults for backUrl, notifyurl, appid and cmtokenid, and sends that request with H5PayRequest.
 * On success the returned URL is written into the same params map under "url", and an H5PayView
 * dialog is shown to load it. On failure the callback receives the params unchanged.
 */
package com.iflytek.pay.ubp.sole.h5;

import android.content.Context;

import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.sole.PayParams;
import com.iflytek.pay.ubp.sole.bean.H5PayReq;
import com.iflytek.pay.ubp.sole.net.H5PayRequest;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

public class H5Pay {
    public static void startH5Pay(final Context context, final Map<String, Object> params, final IPayCallback callback) {
        H5PayReq h5PayReq = new H5PayReq();
        h5PayReq.orderid = ParamsUtils.getOrderNo(params);
        // The transaction id is set to the order number itself.
        h5PayReq.transid = h5PayReq.orderid;
        h5PayReq.backUrl = ParamsUtils.getParam(params, PayParams.backUrl, "javascript: window.AndroidBridge.close();");
        h5PayReq.notifyurl = ParamsUtils.getParam(params, PayParams.notifyurl,
                "http://api.pay.example/sdk-oubp/jiangsu/mobile/hop/svc/payment/order/result/notify");
        h5PayReq.appid = ParamsUtils.getParam(params, "Pay_APPID", "001440000");
        // The int price is sent as its decimal text, for example 150 becomes "150".
        h5PayReq.money = Integer.toString(ParamsUtils.getPayPrice(params));
        h5PayReq.productid = ParamsUtils.getPayCode(params);
        // An empty default here lets H5PayReq fall back to Config.cmtokenid when the caller
        // supplies none.
        h5PayReq.setDebugCmtokenid(ParamsUtils.getParam(params, PayParams.cmtokenid, ""));
        H5PayRequest h5PayRequest = new H5PayRequest(context);
        h5PayRequest.setH5PayReq(h5PayReq);
        h5PayRequest.sendRequest(new H5PayRequest.H5PayCallback() {
            @Override
            public void onSuccess(String url) {
                Logger.log().d("获取h5支付url成功");
                // This mutates the caller's map; H5PayView reads "url" from it, so the put must
                // happen before the view is built.
                params.put("url", url);
                H5PayView payView = new H5PayView(context, callback, params);
                payView.show();
            }

            @Override
            public void onFailed(String msg) {
                Logger.log().d("获取h5支付url失败：" + msg);
                callback.onFailed(params);
            }
        });
    }
}
