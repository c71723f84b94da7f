package com.iflytek.pay.ubp.sole;

/**
 * 每个计费点支持的必传参数和选传参数不同，且可能有一些CP和计费点独有的参数，
 * 因此可将计费点支持的必传参数放此处，方便调用。
 */


public interface PayParams{

    /**
     * 必传参数——游戏key
     */
    String KEY_GAME_KEY = "jxyd_gameKey";


    /**
     * 选传参数——是否为包月支付（bool）
     */
    String KEY_IS_PAY_MONTH = "jxyd_isPayMonth";


    /**
     * otherMethod的返回参数 jxyd_resultMonthStatus
     *
     * *** 注意：此参数为自定义参数，并不是ubp包定义的公用参数
     */
    String KEY_RESULT_MONTH_STATUS = "jxyd_resultMonthStatus";


    /**
     * otherMethod的传入参数 jxyd_methodCheckMonthStatus
     */
    String KEY_METHOD_CHECK_MONTH_STATUS = "jxyd_methodCheckMonthStatus";

}
