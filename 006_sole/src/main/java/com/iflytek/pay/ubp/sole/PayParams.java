/*
 * Defines the string keys under which game and billing values are looked up in the parameter maps
 * that PayProxy receives; each constant is a map key, not the value itself.
 */
package com.iflytek.pay.ubp.sole;

/**
 * @name PayParams
 * @desc 支付参数
 */
public interface PayParams {

    //  游戏信息参数
    String KEY_GAME_ID                       = "jxyd_gameId";             // SDK注册的游戏ID

    String KEY_GAME_NAME                     = "jxyd_appName";            // SDK注册的游戏名称

    String KEY_PROVIDER_COMPANY_NAME         = "jxyd_companyName";        // SDK注册的游戏开发商名称

    String KEY_SERVICE_PHONE_NUM             = "jxyd_servicePhoneNum";    // SDK注册的客服电话号码

    String KEY_PRODUCT_ID                    = "jxyd_productId";          // SDK注册的计费ID

    String KEY_PRODUCT_NAME                  = "jxyd_productName";        // SDK注册的计费名称

    String KEY_BILLING_FEE                   = "jxyd_billingFee";         // SDK计费的价格

    String KEY_GAME_KEY                      = "jxyd_gameKey";            // SDK注册的游戏gamekey

    /**
     * Read as a boolean with default false, so an absent key selects one-time billing.
     */
    String KEY_IS_PAY_MONTH                  = "jxyd_isPayMonth";         // 是否包月支付

    /**
     * Set to 1 when the month subscription is active and 0 when it is not.
     */
    String KEY_RESULT_MONTH_STATUS           = "jxyd_resultMonthStatus";  // 包月状态

    /**
     * Not a map key: this value is compared with the method name passed to otherMethod.
     */
    String KEY_METHOD_CHECK_MONTH_STATUS     = "jxyd_methodCheckMonthStatus";   // 检查包月状态

}
