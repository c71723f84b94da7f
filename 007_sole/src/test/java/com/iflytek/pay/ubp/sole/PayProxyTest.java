/*
 * Checks a channel PayProxy that hands one-off pays to EgameTvPay, which keeps each request in
 * lastParams. Prices come in fen and must reach the SDK as whole yuan. Monthly pay and the
 * month-status query are both refused with 40001.
 */
package com.iflytek.pay.ubp.sole;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.egame.terminal.sdk.pay.tv.entrance.EgameTvPay;

import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayProxyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PayProxy payProxy = new PayProxy();

    /**
     * PayPrice is in fen; the monthly flag picks one-off or monthly pay.
     */
    private Map<String, Object> params(int fen, boolean month) {
        Map<String, Object> params = ParamsUtils.createParams("Context", activity);
        params.put("OrderNo", "A1");
        params.put("PayPrice", fen);
        params.put(PayParams.KEY_IS_PAY_MONTH, month);
        return params;
    }

    private Recorder pay(int sdkAnswer, int fen) {
        // The answer is set on every call, so an answer left unused by a pay that was rejected
        // before reaching the SDK never carries over.
        EgameTvPay.setNextAnswer(sdkAnswer);
        Recorder recorder = new Recorder();
        payProxy.pay(params(fen, false), recorder);
        return recorder;
    }

    /**
     * Runs before each test on that test's new PayProxy, so every pay below follows a successful
     * init.
     */
    @Before
    public void init() {
        Recorder init = new Recorder();
        payProxy.init(params(0, false), init);
        assertEquals("success", init.result);
    }

    @Test
    public void paysOnceInYuanAndRefusesMonthly() {
        Recorder once = pay(EgameTvPay.SUCCESS, 199);
        assertEquals("success", once.result);
        assertEquals("A1", once.params.get("OrderNo"));
        // 199 fen becomes "1": the part below a whole yuan is dropped, since 199 / 100 = 1.
        assertEquals("1", EgameTvPay.lastParams.get("toolsPrice"));
        assertEquals("A1", EgameTvPay.lastParams.get("cpParams"));

        Recorder month = new Recorder();
        payProxy.pay(params(199, true), month);
        assertEquals(40001, month.params.get("ErrorCode"));

        Recorder status = new Recorder();
        payProxy.otherMethod(PayParams.KEY_METHOD_CHECK_MONTH_STATUS, params(0, false), status);
        assertEquals("failed", status.result);
        assertEquals(40001, status.params.get("ErrorCode"));
    }

    @Test
    public void rejectsMissingActivityAndSmallPriceAndMapsTheSdkAnswer() {
        Recorder noActivity = new Recorder();
        payProxy.init(ParamsUtils.createEmptyParams(), noActivity);
        assertEquals(30002, noActivity.params.get("ErrorCode"));

        // 99 fen is less than one yuan, so the price is rejected as bad input with 30002 and no
        // payment is made.
        Recorder small = pay(EgameTvPay.SUCCESS, 99);
        assertEquals("failed", small.result);
        assertEquals(30002, small.params.get("ErrorCode"));

        Recorder failed = pay(EgameTvPay.UNPAID, 100);
        assertEquals(40001, failed.params.get("ErrorCode"));
        // The SDK's failure code is passed on as text in ErrorMsg.
        assertEquals(String.valueOf(EgameTvPay.UNPAID), failed.params.get("ErrorMsg"));
        assertEquals("A1", failed.params.get("OrderNo"));

        Recorder cancel = pay(EgameTvPay.CANCEL, 100);
        assertEquals("cancel", cancel.result);
        assertEquals("A1", cancel.params.get("OrderNo"));
    }
}
