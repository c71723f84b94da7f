/*
 * Checks a channel PayProxy that feeds game details into GameInterface across init, one-off pays,
 * monthly pays and the month-status query. Each helper sets the SDK's next result code only when
 * one is given, so a null leaves the SDK's own default answer. The tests check how result codes
 * become success, cancel, failed or no recorded outcome, and that order A1 succeeds as a one-off
 * pay only once.
 */
package com.iflytek.pay.ubp.sole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;
import com.ystgame.sdk.billing.api.GameInterface;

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
     * Init needs the Activity as Context and all four game details; the second test drops each one
     * in turn.
     */
    private Map<String, Object> initParams() {
        Map<String, Object> params = ParamsUtils.createParams("Context", activity);
        params.put(PayParams.KEY_GAME_ID, 5);
        params.put(PayParams.KEY_GAME_NAME, "game");
        params.put(PayParams.KEY_PROVIDER_COMPANY_NAME, "company");
        params.put(PayParams.KEY_SERVICE_PHONE_NUM, "10086");
        return params;
    }

    /**
     * Extends the init inputs with product, game key, product name, order A1, custom data and the
     * monthly flag, so one map serves both init and pay.
     */
    private Map<String, Object> payParams(boolean month) {
        Map<String, Object> params = initParams();
        params.put(PayParams.KEY_PRODUCT_ID, "001");
        params.put(PayParams.KEY_GAME_KEY, "k");
        params.put("Pay_ProductName", "coins");
        params.put("OrderNo", "A1");
        params.put("P_Custom", "c");
        params.put(PayParams.KEY_IS_PAY_MONTH, month);
        return params;
    }

    private Recorder pay(Integer sdkCode, boolean month) {
        if (null != sdkCode) {
            GameInterface.setNextResultCode(sdkCode);
        }
        Recorder recorder = new Recorder();
        payProxy.pay(payParams(month), recorder);
        return recorder;
    }

    private Recorder checkMonth(Integer sdkCode) {
        if (null != sdkCode) {
            GameInterface.setNextResultCode(sdkCode);
        }
        Recorder recorder = new Recorder();
        payProxy.otherMethod(PayParams.KEY_METHOD_CHECK_MONTH_STATUS, initParams(), recorder);
        return recorder;
    }

    @Test
    public void initPaysOnceAndMonthlyChecksMonthAndReleases() {
        Recorder init = new Recorder();
        payProxy.init(initParams(), init);
        assertEquals("success", init.result);
        assertFalse(((String) init.params.get("P_UserId")).isEmpty());

        Recorder once = pay(0, false);
        assertEquals("success", once.result);
        assertEquals("A1", once.params.get("OrderNo"));
        // The SDK keeps the last signature it received; the expected value is 32 lowercase hex
        // characters, the format MD5.md5 returns.
        assertEquals("1a8a236d692931bdf3ae6bb455b19f67", GameInterface.lastSign);

        Recorder month = pay(null, true);
        assertEquals("failed", month.result);
        assertEquals("A1", month.params.get("OrderNo"));

        Recorder status = checkMonth(null);
        assertEquals(0, status.params.get(PayParams.KEY_RESULT_MONTH_STATUS));

        payProxy.release(ParamsUtils.createEmptyParams());
    }

    @Test
    public void initRejectsMissingActivityAndInputs() {
        Recorder noActivity = new Recorder();
        Map<String, Object> params = initParams();
        params.remove("Context");
        payProxy.init(params, noActivity);
        assertEquals(30002, noActivity.params.get("ErrorCode"));

        for (String key : new String[]{PayParams.KEY_GAME_ID, PayParams.KEY_GAME_NAME,
                PayParams.KEY_PROVIDER_COMPANY_NAME, PayParams.KEY_SERVICE_PHONE_NUM}) {
            Recorder missing = new Recorder();
            params = initParams();
            params.remove(key);
            payProxy.init(params, missing);
            // The key is the assert message, so a failure names the missing input.
            assertEquals(key, "failed", missing.result);
            assertEquals(30002, missing.params.get("ErrorCode"));
        }
    }

    @Test
    public void onePaySuccessPerOrderAndResultCodesMapped() {
        // This test makes no init call first; JUnit gives each test a new PayProxy, so these pays
        // run on an object that was never initialised.
        assertEquals("cancel", pay(1, false).result);
        // Code 2 on a one-off pay records no outcome, and code 5 does the same on a monthly pay
        // below.
        assertNull(pay(2, false).result);
        Recorder unpaid = pay(null, false);
        assertEquals("failed", unpaid.result);
        assertEquals("A1", unpaid.params.get("OrderNo"));

        assertEquals("success", pay(0, true).result);
        assertEquals("cancel", pay(1, true).result);
        assertNull(pay(5, true).result);

        assertEquals(1, checkMonth(0).params.get(PayParams.KEY_RESULT_MONTH_STATUS));
        assertEquals("failed", checkMonth(500).result);

        // The first success for order A1 is recorded; a second success or a cancel for the same
        // order records nothing, and the monthly success above did not count against it.
        assertEquals("success", pay(0, false).result);
        assertNull(pay(0, false).result);
        assertNull(pay(1, false).result);
    }
}
