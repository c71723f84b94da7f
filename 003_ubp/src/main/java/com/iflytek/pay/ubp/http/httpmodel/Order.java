/*
 * Gson maps an order-creation reply onto Order, with code and desc beside a nested
 * OrderCreateResult read from the "data" key; isSuccess judges by code alone.
 */
package com.iflytek.pay.ubp.http.httpmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Description: create order response model
 */

public class Order {

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("data")
    public OrderCreateResult orderCreateResult;

    public boolean isSuccess() {
        // Uses the same "0000" rule as BaseResponse, but code has no default here, so a missing
        // field yields false.
        if ("0000".equals(code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * create order response data
     */
    public static class OrderCreateResult {
        @Expose
        @SerializedName("orderNo")
        public String orderNo = "";
        @Expose
        @SerializedName("extend")
        public HashMap<String, Object> extend;
    }
}
