/*
 * Checks HttpHelper and HttpUtils against a MockWebServer. It covers the daily activation upload
 * sent by init, signed order calls and the parsing of their replies, the retry of a 403 when the
 * server clock differs, and the HTTP log written when Logger.logFlag is set. Before each test,
 * init reads app keys from manifest metadata and the device id from secure settings, and the
 * activation request it sends is taken off the server. That way later takeRequest calls see the
 * test's own traffic. A SharedUtil flag keyed by today's date keeps init from sending the
 * activation twice.
 */
package com.iflytek.pay.ubp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.ubp.commonutils.common.SharedUtil;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.http.httpmodel.Order;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.impl.cookie.DateUtils;

/**
 * One server for the class: HttpHelper.http() keeps the host it was first built with.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /**
     * Static because the host set in startServer must stay valid for every test in the class.
     */
    private static MockWebServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordedRequest upload;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server's root URL ends with a slash, which is stripped before it becomes the host.
        HttpHelper.setUbpHost(server.url("").toString().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void init() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("UBPAppKey", "key1");
        metaData.putString("UBPAppSecret", "secret1");
        metaData.putString("IflytekAppId", "app1");
        metaData.putString("IflytekChannelId", "channel1");
        // Writes the keys HttpHelper reads from application metadata: key1 and secret1 sign order
        // requests, and app1 and channel1 go into the activation body.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // This value becomes userid in the activation body.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        GlobalContext.setAppInstance(app);
        // Queued before init so the activation upload that init sends gets a success reply.
        server.enqueue(json("{\"code\":\"0000\"}"));
        HttpHelper.init(app);
        // Takes the activation request off the server so the test's own takeRequest calls return
        // its own requests.
        upload = server.takeRequest(5, TimeUnit.SECONDS);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, so %032x pads the hex back to the 32 digits of a
        // 16-byte digest.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Waits for init's activation upload to mark today as sent, and gives today's key. */
    private static String awaitTodayMarked() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // Builds the key without zero padding; Calendar.MONTH counts from zero, hence the plus
        // one. The loop polls up to 100 times at 20 ms, about two seconds, and returns the key
        // even if the day is never marked.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 100 && !SharedUtil.getInstance().getBoolean(today); i++) {
            Thread.sleep(20);
        }
        return today;
    }

    /** Reads the log file until it holds the text, for up to two seconds. */
    private String awaitLog(String text) throws Exception {
        File log = new File(app.getFilesDir(), "ubp.log");
        String logged = "";
        for (int i = 0; i < 100 && !logged.contains(text); i++) {
            Thread.sleep(20);
            // Rereads the whole file each round and returns whatever was read, even if the text
            // never appeared.
            logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        return logged;
    }

    @Test
    public void initSendsTheActivationOnceADay() throws Exception {
        assertEquals("/user-behavior-analyse-api/users/login/info/upload", upload.getPath());
        // The form body carries the app id, channel id and device id set in init.
        assertEquals("appkey=app1&channelkey=channel1&userid=device1", upload.getBody().readUtf8());
        awaitTodayMarked();

        HttpHelper.init(app);
        // With today marked, a second init sends nothing, so no request arrives within 500 ms.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void anActivationReplyThatIsNotJsonIsLoggedAsAFailedUpload() throws Exception {
        String today = awaitTodayMarked();
        // Clearing today's flag lets notifyFirstUser send the activation again.
        SharedUtil.getInstance().putBoolean(today, false);
        server.enqueue(json("<html>busy</html>"));
        HttpHelper.notifyFirstUser("app1", "channel1", "device1");
        server.takeRequest(5, TimeUnit.SECONDS);

        // A reply with status 200 whose body is not JSON is logged as a failed upload along with
        // the body, and today stays unmarked.
        assertTrue(awaitLog("发送日登陆信息失败200").contains("发送日登陆信息失败<html>busy</html>"));
        assertFalse(SharedUtil.getInstance().getBoolean(today));
    }

    @Test
    public void signsOrderCallsAndParsesOrders() throws Exception {
        server.enqueue(json("{\"code\":\"0000\",\"desc\":\"\",\"data\":{\"orderNo\":\"O1\",\"extend\":{\"k\":\"v\"}}}"));
        Order order = HttpHelper.http().createOrder("fee1", "u1", true, "info", "custom", "{}").execute().body();
        assertTrue(order.isSuccess());
        assertEquals("O1", order.orderCreateResult.orderNo);
        assertEquals("v", order.orderCreateResult.extend.get("k"));

        RecordedRequest create = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = create.getRequestUrl();
        assertEquals("/sdk-oubp/order/create", url.encodedPath());
        assertEquals("key1", url.queryParameter("appkey"));
        assertEquals("MD5", url.queryParameter("signtype"));
        // The sign is the MD5 of the four query parameters in alphabetical order, joined as
        // key=value with &, followed by &appsecret= and the secret. nonce and timestamp are read
        // back from the request because they change with each call.
        assertEquals(md5("appkey=key1&nonce=" + url.queryParameter("nonce") + "&signtype=MD5&timestamp="
                + url.queryParameter("timestamp") + "&appsecret=secret1"), url.queryParameter("sign"));
        // Body parameters are form-encoded in the order given, so "{}" arrives as %7B%7D.
        assertEquals("feecodeId=fee1&userId=u1&notify=true&userInfo=info&custom=custom&feeExtend=%7B%7D",
                create.getBody().readUtf8());

        server.enqueue(json("{\"code\":\"0000\",\"data\":{\"orderNo\":\"O1\",\"extend\":{\"result\":1}}}"));
        order = HttpHelper.http().queryOrder("O1", true).execute().body();
        // The JSON number 1 inside extend comes back as the Double 1.0.
        assertEquals(1.0, order.orderCreateResult.extend.get("result"));
        assertEquals("O1", server.takeRequest().getRequestUrl().queryParameter("orderNo"));
    }

    @Test
    public void retriesA403OnlyWhenTheServerClockIsOverTenMinutesOff() throws Exception {
        // The server clock is set one hour behind the local one and sent in the Date header of the
        // 403 reply.
        long serverTime = System.currentTimeMillis() - 3600 * 1000;
        server.enqueue(json("forbidden").setResponseCode(403).setHeader("Date", DateUtils.formatDate(new Date(serverTime))));
        server.enqueue(json("{\"code\":\"0000\",\"data\":{\"orderNo\":\"O2\"}}"));
        assertEquals("O2", HttpHelper.http().queryOrder("O2").execute().body().orderCreateResult.orderNo);
        server.takeRequest();
        // The retry is the second request. Its timestamp must be within a minute of the server
        // time, which shows it was shifted by the clock difference.
        long retried = Long.parseLong(server.takeRequest().getRequestUrl().queryParameter("timestamp"));
        assertTrue(Math.abs(retried - serverTime) < 60 * 1000);

        int count = server.getRequestCount();
        // With an offset of five minutes there is no retry: the 403 comes back as is, and only one
        // more request reaches the server.
        server.enqueue(json("forbidden").setResponseCode(403).setHeader("Date",
                DateUtils.formatDate(new Date(System.currentTimeMillis() - 5 * 60 * 1000))));
        assertEquals(403, HttpHelper.http().queryOrder("O2").execute().code());
        assertEquals(count + 1, server.getRequestCount());
    }

    @Test
    public void notifyResultReachesTheServerAndLogFlagWritesTheHttpLog() throws Exception {
        // logFlag is static, so it is reset below to keep other tests from writing the HTTP log.
        Logger.logFlag = true;
        server.enqueue(json("{\"code\":\"0000\"}"));
        HttpUtils.notifyResult("O3", HttpUtils.PAY_RESULT_SUCCESS, "u3", "t3");
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/sdk-oubp/order/notify", url.encodedPath());
        assertEquals("O3", url.queryParameter("orderNo"));
        // PAY_RESULT_SUCCESS is sent as payResult 1.
        assertEquals("1", url.queryParameter("payResult"));
        assertEquals("u3", url.queryParameter("userId"));
        assertEquals("t3", url.queryParameter("thirdPartOrderNo"));

        String logged = awaitLog("/sdk-oubp/order/notify?orderNo=O3");
        Logger.logFlag = false;
        // The log holds both the request URL with its query and the response code.
        assertTrue(logged.contains("Response code=200"));
    }
}
