package com.iflytek.pay.model;

/**
 * 输入参数登录相关key
 *
 */
public class LoginParamConstant {



    /** 支付时用户号 */
    public static final String L_UserId = "L_UserId";

}
