/*
 * Checks ParamsUtils, which builds and reads the string-keyed parameter maps passed between pay
 * calls and their callbacks. One test fills a map and reads each typed value back, then checks the
 * defaults an empty map gives, the error and order map builders, and the string check. The other
 * test covers getParam's fallbacks and a context that is not an Activity.
 */
package com.iflytek.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.pay.model.PayParamConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    @Test
    public void readsTypedValuesAndBuildsResultMaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // createParams starts the map with one entry, here the Activity under the Context key. The
        // other entries are added by hand, so each getter reads a value it did not write itself.
        Map<String, Object> params = ParamsUtils.createParams(PayParamConstant.Context, activity);
        params.put(PayParamConstant.OrderNo, "A1");
        params.put(PayParamConstant.PayPrice, 199);
        params.put(PayParamConstant.PayCode, "P9");
        params.put(PayParamConstant.P_UserId, "u1");

        assertSame(activity, ParamsUtils.getActivity(params));
        assertEquals("A1", ParamsUtils.getOrderNo(params));
        assertEquals(199, ParamsUtils.getPayPrice(params));
        assertEquals("P9", ParamsUtils.getPayCode(params));
        assertEquals("u1", ParamsUtils.getUserId(params));

        // An empty map gives a separate default per getter: null for the Activity and the extend
        // value, "" for the order number and 0 for the price.
        Map<String, Object> empty = ParamsUtils.createEmptyParams();
        assertNull(ParamsUtils.getActivity(empty));
        assertEquals("", ParamsUtils.getOrderNo(empty));
        assertEquals(0, ParamsUtils.getPayPrice(empty));
        assertNull(ParamsUtils.getExtend(empty));

        Map<String, Object> error = ParamsUtils.createErrorParams(30002, "bad");
        assertEquals(30002, error.get(PayParamConstant.ErrorCode));
        assertEquals("bad", error.get(PayParamConstant.ErrorMsg));
        Map<String, Object> order = ParamsUtils.createOrderParams("A1");
        // addErrorParams adds to the map it is given rather than building a new one, so the order
        // number set by createOrderParams is still present.
        ParamsUtils.addErrorParams(order, 40001, "failed");
        assertEquals("A1", order.get(PayParamConstant.OrderNo));
        assertEquals(40001, order.get(PayParamConstant.ErrorCode));
        assertEquals("u1", ParamsUtils.createLoginUserIdParams("u1").get("L_UserId"));

        // A single space counts as not empty, so this check differs from a blank check; only ""
        // and null fail it.
        assertTrue(ParamsUtils.isCheckStringNotEmpty("a", " "));
        assertFalse(ParamsUtils.isCheckStringNotEmpty("a", ""));
        assertFalse(ParamsUtils.isCheckStringNotEmpty("a", null));
    }

    @Test
    public void getParamFallsBackOnNullMapNullValueAndApplicationContext() {
        // A null map does not throw; the given default comes back.
        assertEquals("d", ParamsUtils.getParam(null, "k", "d"));
        Map<String, Object> params = new HashMap<>();
        params.put("k", null);
        assertEquals("d", ParamsUtils.getParam(params, "k", "d"));

        // getActivity gives null when the Context entry holds an Application rather than an
        // Activity.
        params.put(PayParamConstant.Context, RuntimeEnvironment.getApplication());
        assertNull(ParamsUtils.getActivity(params));
    }
}
