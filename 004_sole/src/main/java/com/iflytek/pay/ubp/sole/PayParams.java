package com.iflytek.pay.ubp.sole;

/**
 * Keys looked up in the pay params map to override H5Pay defaults.
 */
public interface PayParams {

    /**
     * 获取 h5 支付结果的 url
     */
    String backUrl = "backUrl";

    /**
     * 支付结果通知地址
     */
    String notifyurl = "notifyurl";

    /**
     * 能力id
     */
    String cmtokenid = "cmtokenid";
}
