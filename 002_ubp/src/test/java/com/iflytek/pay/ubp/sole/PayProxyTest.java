/*
 * Checks that PayProxy routes init and pay to the pay service named in the params, and reports
 * missing input through the callback. Results are read straight after each call with no await, so
 * these paths call back before they return.
 */
package com.iflytek.pay.ubp.sole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;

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
     * Builds pay params with the given context, which may be null, and the pay type. Returns the
     * Recorder that received the outcome.
     */
    private Recorder pay(Object context, String payType) {
        Map<String, Object> params = ParamsUtils.createParams("Context", context);
        params.put(PayProxy.PAY_TYPE, payType);
        Recorder recorder = new Recorder();
        payProxy.pay(params, recorder);
        return recorder;
    }

    @Test
    public void initPrepareAndPayRouteToTheChosenService() {
        Recorder init = new Recorder();
        payProxy.init(ParamsUtils.createParams("Context", activity), init);
        assertEquals("success", init.result);
        assertTrue(init.params.isEmpty());

        Recorder prepare = new Recorder();
        new PrepareProxy().prepare(ParamsUtils.createEmptyParams(), prepare);
        assertEquals("success", prepare.result);
        assertTrue(prepare.params.isEmpty());

        // Each known pay type reaches its own service, which reports its name followed by ":
        // unpaid" as the error message.
        assertEquals("WeixinPay: unpaid", pay(activity, PayProxy.WEIXINPAY).params.get("ErrorMsg"));
        assertEquals("AliPay: unpaid", pay(activity, PayProxy.ALIPAY).params.get("ErrorMsg"));
    }

    @Test
    public void missingActivityOrUnknownPayType() {
        Recorder init = new Recorder();
        // Without an Activity in the params, init fails with error code 30002.
        payProxy.init(ParamsUtils.createEmptyParams(), init);
        assertEquals("failed", init.result);
        assertEquals(30002, init.params.get("ErrorCode"));

        assertEquals(40001, pay(null, PayProxy.ALIPAY).params.get("ErrorCode"));
        // An unrecognised pay type fails with the same code, 40001, as a missing context.
        Recorder unknown = pay(activity, "UnionPay");
        assertEquals("failed", unknown.result);
        assertEquals(40001, unknown.params.get("ErrorCode"));
    }
}
