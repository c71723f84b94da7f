/*
 * Drives the channel's AppProxy, ActivityProxy and PayProxy against VCCommonSdkInterface and
 * checks both the SDK's static fields and the Recorder callbacks. The first test walks the whole
 * life: application start sets the SDK context, resume and pause set and clear the resumed
 * Activity, init and a paid order succeed, and release clears the context. The second test checks
 * pay's input checks and how each SDK answer becomes success, failed or cancel. The SDK keeps its
 * state in static fields, so each test sets what it needs before reading them.
 */
package com.iflytek.pay.ubp.sole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;
import com.vcheng.app.VCOfflineApplication;
import com.vcheng.pay.VCCommonSdkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayProxyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PayProxy payProxy = new PayProxy();

    /**
     * A valid order, with the Activity as Context, order A1 and price 100; the checks below remove
     * one key to make a bad input.
     */
    private Map<String, Object> payParams() {
        Map<String, Object> params = ParamsUtils.createParams("Context", activity);
        params.put("OrderNo", "A1");
        params.put(IParams.PROP_PRICE, 100);
        return params;
    }

    @Test
    public void startsForwardsPaysAndExitsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.setAppInstance(app);
        AppProxy appProxy = new AppProxy();
        appProxy.attachBaseContext(app, app);
        appProxy.onCreate();
        assertTrue(VCOfflineApplication.isPass);
        assertSame(app, VCCommonSdkInterface.context);

        ActivityProxy activityProxy = new ActivityProxy();
        activityProxy.onResume(activity);
        assertSame(activity, VCCommonSdkInterface.resumed);
        activityProxy.onPause(activity);
        assertNull(VCCommonSdkInterface.resumed);

        Recorder init = new Recorder();
        payProxy.init(ParamsUtils.createEmptyParams(), init);
        assertEquals("success", init.result);

        // VCCommonSdkInterface resets its answer to FAILED after every pay, so SUCCESS must be set
        // right before this pay.
        VCCommonSdkInterface.setNextAnswer(VCCommonSdkInterface.SUCCESS);
        Recorder pay = new Recorder();
        payProxy.pay(payParams(), pay);
        assertEquals("success", pay.result);
        assertEquals("A1", pay.params.get("OrderNo"));
        // EX_DATA holding A1 shows the order number went to the SDK as exData and came back
        // through its listener.
        assertEquals("A1", pay.params.get(IParams.EX_DATA));

        payProxy.release(ParamsUtils.createEmptyParams());
        assertNull(VCCommonSdkInterface.context);
    }

    @Test
    public void payChecksActivityAndPriceAndMapsTheSdkAnswer() {
        // Sets the SDK context directly, because pay answers "sdk not initialised" while the
        // context is null, and the unpaid case below expects the message "unpaid".
        VCCommonSdkInterface.init(RuntimeEnvironment.getApplication());
        Recorder noActivity = new Recorder();
        Map<String, Object> params = payParams();
        params.remove("Context");
        payProxy.pay(params, noActivity);
        assertEquals(40001, noActivity.params.get("ErrorCode"));

        Recorder noPrice = new Recorder();
        params = payParams();
        params.remove(IParams.PROP_PRICE);
        payProxy.pay(params, noPrice);
        assertEquals("failed", noPrice.result);
        assertEquals("prices is null", noPrice.params.get("ErrorMsg"));

        Recorder unpaid = new Recorder();
        payProxy.pay(payParams(), unpaid);
        assertEquals("failed", unpaid.result);
        assertEquals(40001, unpaid.params.get("ErrorCode"));
        assertEquals("unpaid", unpaid.params.get("ErrorMsg"));

        VCCommonSdkInterface.setNextAnswer(VCCommonSdkInterface.CANCELED);
        Recorder cancel = new Recorder();
        payProxy.pay(payParams(), cancel);
        assertEquals("cancel", cancel.result);
        assertEquals("A1", cancel.params.get(IParams.EX_DATA));
    }
}
