/*
 * Plays the host side for one channel's proxy classes under Robolectric: it starts a StubServer,
 * points the HTTP layer and any channel Config at it, creates an order, then drives the channel
 * through its lifecycle in a fixed order. The sequence is application start, Activity create and
 * resume, prepare, init, pay, an optional otherMethod, a result notice to the order server,
 * polling for the stored result, then pause, destroy and release. Channel classes are found by
 * name, and each optional one is skipped when absent. Every callback goes to a Printer, and each
 * step waits up to TIMEOUT_MS for it.
 */
package com.iflytek.pay.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.model.PayParamConstant;
import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.ubp.commonutils.phone.NetWorkUtil;
import com.iflytek.pay.ubp.http.HttpHelper;
import com.iflytek.pay.ubp.http.HttpUtils;
import com.iflytek.pay.ubp.http.httpmodel.Order;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpcallback.IPrepareCallback;
import com.iflytek.pay.ubpinterface.IActivityProxy;
import com.iflytek.pay.ubpinterface.IAppProxy;
import com.iflytek.pay.ubpinterface.IPayProxy;
import com.iflytek.pay.ubpinterface.IPrepareProxy;
import com.iflytek.pay.utils.ParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

/**
 * Example host: plays the pay center's part for one channel plug-in under Robolectric, the
 * stand-in for the device and the host app. It starts the stand-in servers, creates the order,
 * loads the channel's proxies by their fixed class names and drives them, printing every callback.
 * Inputs: -Dchannel=module, -Dpay.Key=value for each params entry, -Dmethod=name for otherMethod.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Package prefix under which every channel class is looked up by its simple name.
     */
    private static final String SOLE = "com.iflytek.pay.ubp.sole.";
    /**
     * Upper bound for each callback wait, the pay-page search and the order-result poll.
     */
    private static final long TIMEOUT_MS = 10000;
    /** The keys that the channels read as numbers or flags; every other key is read as text. */
    private static final List<String> INTEGER_KEYS = Arrays.asList(PayParamConstant.PayPrice, "propPrice", "jxyd_gameId");
    private static final List<String> BOOLEAN_KEYS = Arrays.asList(PayParamConstant.P_Notify, "jxyd_isPayMonth");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The server is stopped in finally, so a failing step still releases it.
     */
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start("13800000000");
        try {
            start(server);
            host(payParams());
        } finally {
            server.stop();
        }
    }

    /**
     * GlobalContext is set first, and the UBP host and Config fields are set before
     * HttpHelper.init runs; the Config fields are redirected only when that class exists.
     */
    private void start(StubServer server) throws Exception {
        GlobalContext.setAppInstance(app);
        HttpHelper.setUbpHost(server.root());
        Class<?> config = load(SOLE + "net.Config");
        if (null != config) {
            config.getField("PLATFROM_SERVERROOT").set(null, server.platformRoot());
            config.getField("BUSINESS_SERVERROOT").set(null, server.businessRoot());
        }
        // Gives the device a fixed ANDROID_ID in Robolectric's settings, so code that reads it
        // gets a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        HttpHelper.init(app);
        System.out.println("network: " + NetWorkUtil.getNetWorkType());
    }

    /** The -Dpay.Key=value inputs, typed by their key as the code reads it: an Integer, a Boolean, else the String given. */
    private static Map<String, Object> payParams() {
        Map<String, Object> params = ParamsUtils.createEmptyParams();
        // For example, -Dpay.jxyd_gameId=5 becomes key jxyd_gameId with Integer 5; a non-numeric
        // value for such a key throws NumberFormatException, and a flag key is true only for
        // "true" in any case.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pay.")) {
                String key = name.substring(4);
                String value = System.getProperty(name);
                params.put(key, INTEGER_KEYS.contains(key) ? (Object) Integer.valueOf(value)
                        : BOOLEAN_KEYS.contains(key) ? (Object) Boolean.valueOf(value) : value);
            }
        }
        return params;
    }

    private static String input(Map<String, Object> params, String key) {
        // An absent key gives the empty string.
        return String.valueOf(ParamsUtils.getParam(params, key, ""));
    }

    private void host(Map<String, Object> params) throws Exception {
        // Creates the order synchronously from the inputs; its number and extend data then go into
        // the params the channel receives, along with the Activity as Context.
        Order order = HttpHelper.http().createOrder(input(params, PayParamConstant.P_FeecodeId),
                input(params, PayParamConstant.P_UserId), ParamsUtils.getParam(params, PayParamConstant.P_Notify, false),
                input(params, PayParamConstant.P_UserInfo), input(params, PayParamConstant.P_Custom),
                input(params, PayParamConstant.P_FeeExtend)).execute().body();
        String orderNo = order.orderCreateResult.orderNo;
        System.out.println("createOrder: " + orderNo);
        params.put(PayParamConstant.OrderNo, orderNo);
        params.put(PayParamConstant.Extend, order.orderCreateResult.extend);
        params.put(PayParamConstant.Context, activity);

        // PayProxy is the one required class; AppProxy, ActivityProxy and PrepareProxy are each
        // used only when the channel has them.
        IPayProxy payProxy = (IPayProxy) create("PayProxy");
        if (null == payProxy) {
            System.out.println("error " + ErrorCode.E_LoadPayError + ": no " + SOLE + "PayProxy");
            return;
        }
        IAppProxy appProxy = (IAppProxy) create("AppProxy");
        IActivityProxy activityProxy = (IActivityProxy) create("ActivityProxy");
        IPrepareProxy prepareProxy = (IPrepareProxy) create("PrepareProxy");
        if (null != appProxy) {
            appProxy.attachBaseContext(app, app);
            appProxy.onCreate();
        }
        if (null != activityProxy) {
            activityProxy.onCreate(activity);
            activityProxy.onResume(activity);
        }
        if (null != prepareProxy) {
            Printer prepare = new Printer("prepare");
            prepareProxy.prepare(params, prepare);
            prepare.await();
        }
        // Each await idles the main looper until the callback arrives or TIMEOUT_MS passes, then
        // carries on either way.
        Printer init = new Printer("init");
        payProxy.init(params, init);
        init.await();
        Printer pay = new Printer("pay");
        pay(payProxy, params, pay);
        pay.await();
        String method = System.getProperty("method");
        if (null != method) {
            Printer other = new Printer("otherMethod " + method);
            payProxy.otherMethod(method, params, other);
            other.await();
        }

        // Only a last pay outcome of onSuccess reports success; a cancel, a failure or no callback
        // at all reports failed.
        HttpUtils.notifyResult(orderNo, "onSuccess".equals(pay.result) ? HttpUtils.PAY_RESULT_SUCCESS
                : HttpUtils.PAY_RESULT_FAILED, ParamsUtils.getUserId(params), "");
        // Starts at Double 0.0 and polls every 50 ms until the order's extend result no longer
        // equals 0.0 or TIMEOUT_MS runs out.
        Object result = 0.0;
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; result.equals(0.0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            result = HttpHelper.http().queryOrder(orderNo, true).execute().body().orderCreateResult.extend.get("result");
        }
        System.out.println("order " + orderNo + " result on the order server: " + result);
        // Tears down after the result check, with release last.
        if (null != activityProxy) {
            activityProxy.onPause(activity);
            activityProxy.onDestory(activity);
        }
        payProxy.release(params);
    }

    /** 002_ubp pays from its selection dialog's confirm button; 004_sole's pay page is closed as its page would. */
    private void pay(final IPayProxy payProxy, final Map<String, Object> params, final Printer printer) throws Exception {
        // DialogHelper exists only in a channel that pays through a selection dialog; without it,
        // pay is called directly.
        Class<?> dialogHelper = load("com.iflytek.pay.ubp.ui.DialogHelper");
        if (null == dialogHelper) {
            payProxy.pay(params, printer);
        } else {
            Class<?> callBack = load("com.iflytek.pay.ubp.ui.DialogHelper$DialogCallBack");
            // A dynamic proxy answers every DialogCallBack method: only onConfirm starts the pay,
            // and each call dismisses the dialog passed as its first argument.
            Object onButton = Proxy.newProxyInstance(callBack.getClassLoader(), new Class<?>[]{callBack},
                    (proxy, buttonMethod, args) -> {
                        if ("onConfirm".equals(buttonMethod.getName())) {
                            payProxy.pay(params, printer);
                        }
                        ((Dialog) args[0]).dismiss();
                        return null;
                    });
            // Opens the dialog through the static showWeixin_AliDialog with the Activity and true,
            // then clicks its confirm button, found by resource name.
            Dialog dialog = (Dialog) dialogHelper.getMethod("showWeixin_AliDialog", Context.class, boolean.class, callBack)
                    .invoke(null, activity, true, onButton);
            dialog.findViewById(id("online_dialog_confirm_btn")).performClick();
        }
        // Runs after either path when the channel has an H5PayView class.
        if (null != load(SOLE + "h5.H5PayView")) {
            closePayPage(printer);
        }
    }

    /** Waits for the pay page in the WebView, then calls its AndroidBridge.close() as the page's back link does. */
    private void closePayPage(Printer printer) throws Exception {
        WebView webView = null;
        // Stops once a callback has come, time runs out, or the latest dialog's webview has loaded
        // a URL; each round first idles the looper so the dialog and page can appear.
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; null == printer.result && System.currentTimeMillis() < end
                && (null == webView || null == shadowOf(webView).getLastLoadedUrl()); ) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            webView = null == dialog ? null : dialog.findViewById(id("webview"));
        }
        // If no page loaded in time, nothing is closed and the caller's await decides the outcome.
        if (null != webView && null != shadowOf(webView).getLastLoadedUrl()) {
            System.out.println("pay page: " + shadowOf(webView).getLastLoadedUrl());
            Object bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge");
            Method close = bridge.getClass().getMethod("close");
            // setAccessible lets the call through even when the bridge's class is not public.
            close.setAccessible(true);
            close.invoke(bridge);
        }
    }

    private int id(String name) {
        // Resolves a view id by name in the Activity's package; getIdentifier gives 0 for an
        // unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Returning null for a missing class lets the host adapt to whichever channel is on the
     * classpath.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Builds the channel class with its no-argument constructor, or gives null when the class is
     * absent; construction errors propagate to the caller.
     */
    private static Object create(String simpleName) throws Exception {
        Class<?> proxyClass = load(SOLE + simpleName);
        return null == proxyClass ? null : proxyClass.getDeclaredConstructor().newInstance();
    }

    /**
     * Runs the main-looper tasks due within the next 100 ms, then sleeps 10 ms so work on other
     * threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    /** Prints each callback's params on one line; await idles the main looper until one has come. */
    private static class Printer implements IInitCallback, IPayCallback, IPrepareCallback, IOtherMethodCallBack {
        private final String name;
        /**
         * Volatile because a callback may be delivered on another thread while await reads it on
         * the test thread; it holds the latest outcome name.
         */
        private volatile String result;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(Map<String, Object> outputParams) {
            print("onSuccess", outputParams);
        }

        @Override
        public void onFailed(Map<String, Object> outputParams) {
            print("onFailed", outputParams);
        }

        @Override
        public void onCancel(Map<String, Object> outputParams) {
            print("onCancel", outputParams);
        }

        private void print(String outcome, Map<String, Object> outputParams) {
            System.out.println(name + "." + outcome + " " + outputParams);
            result = outcome;
        }

        /**
         * Returns as soon as any callback has set result; a timeout is only printed, not thrown.
         */
        void await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + TIMEOUT_MS; null == result && System.currentTimeMillis() < end; ) {
                idle();
            }
            if (null == result) {
                System.out.println(name + ": no callback within " + TIMEOUT_MS + " ms");
            }
        }
    }
}
