/*
 * Runs PayProxy init and pay end to end against a StubServer that answers the order, notify,
 * platform and business requests. init depends on the AuthClient result code and on the platform
 * server, and on success returns the signed-in phone number as P_UserId. pay opens the server's
 * pay page in an H5PayView. Once that page is closed, the order's notified result decides whether
 * the callback gets success, failed or cancel.
 */
package com.iflytek.pay.ubp.sole.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.chinamobile.authclient.AuthClient;
import com.iflytek.pay.ubp.http.HttpHelper;
import com.iflytek.pay.ubp.sole.PayProxy;
import com.iflytek.pay.ubp.sole.net.Config;
import com.iflytek.pay.ubp.sole.utils.JSONCreater;
import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import stubs.StubServer;

/**
 * One stand-in server for the class: HttpHelper.http() keeps the host it was first built with.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProxyTest {
    /**
     * Static because HttpHelper.http() keeps the first host it was built with, so every test must
     * use this one server.
     */
    private static StubServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PayProxy payProxy = new PayProxy();

    @BeforeClass
    public static void startServer() throws Exception {
        // The number given here is what init must return as the user id.
        server = StubServer.start("13800000000");
        HttpHelper.setUbpHost(server.root());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Reset before each test because initFailsOnARefusedTokenOrAFailedUserInfo points
        // PLATFROM_SERVERROOT at a missing path.
        Config.PLATFROM_SERVERROOT = server.platformRoot();
        Config.BUSINESS_SERVERROOT = server.businessRoot();
    }

    private Recorder init() throws Exception {
        Recorder recorder = new Recorder();
        payProxy.init(ParamsUtils.createParams("Context", activity), recorder);
        // init here calls back asynchronously, so the Recorder is awaited before it is returned.
        return recorder.await();
    }

    /** Creates an order on the server, with the result a notify set (none when null). */
    private static String order(Integer result) throws Exception {
        // The order number comes from the server's reply. notify then sets the result, which the
        // tests below expect to end as success for 1 and failed for 2.
        String orderNo = HttpHelper.http().createOrder("fee1", "u1", false, "", "", "").execute().body()
                .orderCreateResult.orderNo;
        if (null != result) {
            HttpHelper.http().notifyResult(orderNo, result, "u1", "").execute();
        }
        return orderNo;
    }

    /** Pays the order and closes the pay page once it shows, as the page's back link does. */
    private Recorder payAndClose(String orderNo) throws Exception {
        Map<String, Object> params = ParamsUtils.createParams("Context", activity);
        params.put("OrderNo", orderNo);
        params.put("PayPrice", 100);
        params.put("PayCode", "P1");
        Recorder recorder = new Recorder();
        payProxy.pay(params, recorder);

        String payPage = server.businessRoot() + "/paypage/" + orderNo;
        WebView webView = null;
        // Polls up to 500 rounds of 10 ms looper time plus a 10 ms sleep, until the latest
        // dialog's WebView has loaded this order's pay page.
        for (int i = 0; i < 500 && (null == webView || !payPage.equals(shadowOf(webView).getLastLoadedUrl())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            if (null != ShadowDialog.getLatestDialog()) {
                webView = ShadowDialog.getLatestDialog().findViewById(
                        activity.getResources().getIdentifier("webview", "id", activity.getPackageName()));
            }
        }
        // Fails here if the page never loaded during the polling; after that, the bridge object's
        // close is called as the page itself would call it.
        assertEquals(payPage, shadowOf(webView).getLastLoadedUrl());
        ((H5PayView.DialogJsObject) shadowOf(webView).getJavascriptInterface("AndroidBridge")).close();
        return recorder;
    }

    @Test
    public void initGivesThePhoneNumberOfTheSignedInUser() throws Exception {
        Recorder recorder = init();
        assertEquals("success", recorder.result);
        assertEquals("13800000000", recorder.params.get("P_UserId"));
    }

    @Test
    public void initFailsOnARefusedTokenOrAFailedUserInfo() throws Exception {
        // The next AuthClient request gets result code 1001, which init reports as a token
        // failure.
        AuthClient.setNextResultCode(1001);
        Recorder refused = init();
        assertEquals("failed", refused.result);
        assertEquals("获取token失败", refused.params.get("ErrorMsg"));

        // A platform root that leads nowhere makes the user info step fail; only the presence of
        // ErrorMsg is checked, not its text.
        Config.PLATFROM_SERVERROOT = server.root() + "/missing";
        Recorder noUserInfo = init();
        assertEquals("failed", noUserInfo.result);
        assertTrue(noUserInfo.params.containsKey("ErrorMsg"));
    }

    @Test
    public void payClosesThePageAndReportsTheOrderResult() throws Exception {
        // A notify result of 1 ends as success, and 2 ends as failed.
        assertEquals("success", payAndClose(order(1)).await().result);
        assertEquals("failed", payAndClose(order(2)).await().result);
    }

    @Test
    public void payTokenDataKeepsQuotesAndBackslashesInsideTheirValues() throws Exception {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("productid", "11\"0\\1");
        data.put("notifyurl", "http://shop.example/notify");
        // JSONCreater must escape the quote and backslash so the value parses back unchanged, and
        // the URL is written as a quoted string.
        String json = JSONCreater.toJSON(data);
        assertEquals("11\"0\\1", new JSONObject(json).getString("productid"));
        assertTrue(json.contains("\"http://shop.example/notify\""));
    }

    @Test
    public void payRequeriesAnUnpaidOrderThenCancelsAndFailsOnAFailedQuery() throws Exception {
        // An order that was never notified ends as cancel once the page closes.
        assertEquals("cancel", payAndClose(order(null)).await().result);

        String orderNo = order(null);
        Recorder paidAfterTheFirstQuery = payAndClose(orderNo);
        // Gives the first query after closing time to run and find the order unpaid before it is
        // marked paid. A success then shows the order was queried again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(1000);
        HttpHelper.http().notifyResult(orderNo, 1, "u1", "").execute();
        assertEquals("success", paidAfterTheFirstQuery.await().result);

        Recorder unknown = new Recorder();
        // Querying an order number the server does not know ends as failed.
        QueryResultRequest query = new QueryResultRequest(ParamsUtils.createParams("OrderNo", "none"), unknown);
        query.doRequest();
        assertEquals("failed", unknown.await().result);
    }
}
