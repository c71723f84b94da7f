/*
 * Holds the code and desc of a Gson-mapped response; both default to empty strings, so an absent
 * field reads as non-null.
 */
package com.iflytek.pay.ubp.http.httpmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description: base response with result code and description
 */

public class BaseResponse {

    @Expose
    @SerializedName("code")
    public String code = "";

    @Expose
    @SerializedName("desc")
    public String desc = "";

    public boolean isSuccess() {
        // Only the exact code "0000" counts as success; calling equals on the literal keeps a null
        // code false.
        if ("0000".equals(code)) {
            return true;
        } else {
            return false;
        }
    }
}
