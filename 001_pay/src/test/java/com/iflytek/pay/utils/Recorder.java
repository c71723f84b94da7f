/*
 * Records callback outcomes for the tests, serving as init, pay, prepare and other-method callback
 * at once. await lets a test block until one arrives. The fields are volatile because callbacks
 * may come from other threads, and record is synchronized so count increments do not race.
 */
package com.iflytek.pay.utils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IOtherMethodCallBack;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpcallback.IPrepareCallback;

import java.time.Duration;
import java.util.Map;

/**
 * Test callback: keeps the last outcome ("success", "failed" or "cancel"), its params and the
 * number of calls. await idles the main looper until a call has come.
 */
public class Recorder implements IInitCallback, IPayCallback, IPrepareCallback, IOtherMethodCallBack {
    public volatile String result;
    public volatile Map<String, Object> params;
    public volatile int count;

    @Override
    public void onSuccess(Map<String, Object> outputParams) {
        record("success", outputParams);
    }

    @Override
    public void onFailed(Map<String, Object> outputParams) {
        record("failed", outputParams);
    }

    @Override
    public void onCancel(Map<String, Object> outputParams) {
        record("cancel", outputParams);
    }

    private synchronized void record(String outcome, Map<String, Object> outputParams) {
        result = outcome;
        params = outputParams;
        count++;
    }

    /**
     * Polls for up to 10 seconds, running 100 ms of main-looper tasks each round and sleeping 10
     * ms so background work can progress. It returns on timeout too, leaving result null, and it
     * stops at the first call because result is never reset.
     */
    public Recorder await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (null == result && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return this;
    }
}
