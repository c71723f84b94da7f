package com.vcheng.pay;

import android.app.Activity;
import android.content.Context;

import com.vcheng.listener.VCPayResultListener;

import java.util.HashMap;

/**
 * Stand-in for the 005 channel's vendor billing SDK, which can't be had here. It keeps the
 * context it was initialised with and the resumed Activity; pay answers unpaid (onFailed) unless a
 * test sets the next answer, and fails while the SDK is not initialised.
 */
public class VCCommonSdkInterface {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCELED = 2;

    public static Context context;
    public static Activity resumed;
    private static int nextAnswer = FAILED;

    /** For tests: the answer of the next pay, SUCCESS, FAILED or CANCELED. */
    public static void setNextAnswer(int payAnswer) {
        nextAnswer = payAnswer;
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    public static void pay(Activity activity, HashMap<String, Object> params, VCPayResultListener listener) {
        String exData = (String) params.get("exData");
        int answer = nextAnswer;
        nextAnswer = FAILED;
        if (null == context) {
            listener.onFailed(exData, "sdk not initialised");
        } else if (answer == SUCCESS) {
            listener.onSuccess(exData);
        } else if (answer == CANCELED) {
            listener.onCanceled(exData);
        } else {
            listener.onFailed(exData, "unpaid");
        }
    }

    public static void exit(Context appContext) {
        context = null;
    }
}
