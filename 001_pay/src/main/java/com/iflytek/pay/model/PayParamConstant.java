package com.iflytek.pay.model;

/**
 * 输入参数支付相关Key
 *
 */
public final class PayParamConstant {

    /**
     * 另行实现统一输入参数方法时的输入参数key
     */
    public final static String Context = "Context";
    /**
     * 支付时订单号
     */
    public final static String OrderNo = "OrderNo";

    // extend数据
    public static final String Extend = "extend";
    // 支付时计费代码
    public static final String PayCode = "PayCode";
    // 支付时支付价格
    public static final String PayPrice = "PayPrice";
    // 支付时用户号
    public static final String P_UserId = "P_UserId";
    // 支付时是否需要通知中心
    public static final String P_Notify = "P_Notify";

    /**
     * ErrorCode
     * */
    public static final String ErrorCode = "ErrorCode";
    /**
     * ErrorMsg
     * */
    public static final String ErrorMsg = "ErrorMsg";

    // 平台支付时保留使用
    // 支付时用户信息
    public static final String P_UserInfo = "P_UserInfo";
    // 支付时透传参数
    public static final String P_Custom = "P_Custom";
    // 支付时计费代码Id
    public static final String P_FeecodeId = "P_FeecodeId";
    // 支付时扩展字段
    public static final String P_FeeExtend = "P_FeeExtend";


    //爱酷的支付的appId
    public static final String Pay_APPID = "Pay_APPID";
    //爱酷的支付的cpId
    public static final String Pay_CPID = "Pay_CPID";
    //爱酷的支付的secret
    public static final String Pay_APP_SECRET = "Pay_APP_SECRET";
    //爱酷的支付的产品名称
    public static final String Pay_ProductName = "Pay_ProductName";
    //爱酷的支付的产品描述
    public static final String Pay_ProductDesc = "Pay_ProductDesc";
    //爱酷的支付的cpName
    public static final String Pay_CPName = "Pay_CPName";
    //爱酷的支付的通知地址
    public static final String Pay_NotifyUrl = "Pay_NotifyUrl";



}
