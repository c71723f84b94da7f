package com.chinamobile.authclient;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the mobile operator's sign-in SDK, which can't be had here. getToken answers
 * ResultCode 1000 with a Token it makes; a test may set the next ResultCode, which is answered
 * without a token.
 */
public class AuthClient {
    private static final int SUCCESS = 1000;
    private static int nextResultCode = SUCCESS;

    private AuthClient() {
    }

    public static AuthClient getIntance(Context context) {
        return new AuthClient();
    }

    /** For tests: the ResultCode of the next getToken answer. */
    public static void setNextResultCode(int code) {
        nextResultCode = code;
    }

    public void getToken(CallBack callBack) {
        int resultCode = nextResultCode;
        nextResultCode = SUCCESS;
        JSONObject result = new JSONObject();
        try {
            result.put("ResultCode", resultCode);
            if (resultCode == SUCCESS) {
                result.put("Token", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onResult(result);
    }

    public interface CallBack {
        void onResult(JSONObject obj);
    }
}
