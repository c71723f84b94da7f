package com.iflytek.pay.model;

/**
 * 统一错误码
 *
 */
public final class ErrorCode {


    /**中心加载支付模块错误*/
    public static final int E_LoadPayError = 0x2711;

    /*** 登录错误 */
    public static final int E_LoginError = 20001;
    /**方法错误*/
    public static final int E_MethodError = 30001;
    /**参数错误*/
    public static final int E_ParamsError = 30002;
    /**支付错误*/
    public static final int E_PayError = 0x9c41;

    /**
     * 预支付错误
     * */
    public static final int E_PrepareError = 0x9c42;
    
    /**
     * 支付模块初始化错误
     * */
	public static final int E_PayInitError = 0x9c43;
}
