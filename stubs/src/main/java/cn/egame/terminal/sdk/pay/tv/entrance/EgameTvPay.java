package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.Activity;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.util.HashMap;

/**
 * Stand-in for the 007 channel's vendor billing SDK, which can't be had here. pay fails while the
 * SDK is not initialised and otherwise answers unpaid (payFailed with UNPAID) unless a test sets
 * the next answer; it keeps the last request for a test to read.
 */
public class EgameTvPay {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int UNPAID = -1;
    public static final int NOT_INITIALISED = -2;

    private static Activity initActivity;
    private static int nextAnswer = UNPAID;
    public static HashMap<String, String> lastParams;

    /** For tests: the next pay's answer, SUCCESS, CANCEL or a failure code. */
    public static void setNextAnswer(int answer) {
        nextAnswer = answer;
    }

    public static void init(Activity activity) {
        initActivity = activity;
    }

    public static void pay(Activity activity, HashMap<String, String> params, EgameTvPayListener listener) {
        lastParams = params;
        int answer = null == initActivity ? NOT_INITIALISED : nextAnswer;
        nextAnswer = UNPAID;
        if (answer == SUCCESS) {
            listener.paySuccess(params);
        } else if (answer == CANCEL) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, answer);
        }
    }
}
