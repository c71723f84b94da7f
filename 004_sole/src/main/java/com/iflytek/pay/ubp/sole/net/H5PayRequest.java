/*
 * Submits an H5 pay order. sendRequest stores the callback and posts a message to a Handler. The
 * Handler fetches a token from AuthClient into Config.cmtokenid, then POSTs the form fields of the
 * H5PayReq to the business server. The OkHttp callbacks never call the listener directly: they
 * post MSG_RESULT_SUCCESS with the raw response text, or MSG_RESULT_FAILED, so onSuccess and
 * onFailed run on the Handler's thread. setH5PayReq must be called before the token arrives,
 * because requestPayOrder reads that field at that point.
 */
package com.iflytek.pay.ubp.sole.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.authclient.AuthClient;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.sole.bean.H5PayReq;
import com.iflytek.pay.ubp.sole.utils.TokenUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class H5PayRequest {
    private static final int MSG_REQUEST_TOKEN = 100;
    private static final int MSG_RESULT_FAILED = 200;
    private static final int MSG_RESULT_SUCCESS = 300;
    private static final int RETRY_TIME = 30000;

    private H5PayCallback h5PayCallback;
    private Context appContext;
    private H5PayReq h5PayReq;

    public H5PayRequest(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Uses the Looper of the thread that builds the instance; that thread also runs requestToken
     * and both listener callbacks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_REQUEST_TOKEN:
                    requestToken();
                    return true;
                case MSG_RESULT_FAILED:
                    if (h5PayCallback != null) {
                        // Failures carry an empty string rather than a URL.
                        h5PayCallback.onFailed("");
                    }
                    return true;
                case MSG_RESULT_SUCCESS:
                    if (h5PayCallback != null) {
                        // obj holds the response body text that requestPayOrder attached.
                        h5PayCallback.onSuccess((String) message.obj);
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    public void sendRequest(H5PayCallback h5PayCallback) {
        Logger.log().d("sendRequest");
        this.h5PayCallback = h5PayCallback;
        // Removing a queued token message keeps back-to-back calls from fetching two tokens, while
        // the stored callback is still replaced by the latest one.
        handler.removeMessages(MSG_REQUEST_TOKEN);
        handler.sendEmptyMessage(MSG_REQUEST_TOKEN);
    }

    private void notifyFailed() {
        // Routed through the Handler so onFailed reaches the listener on the Handler's thread,
        // even when called from an OkHttp worker.
        handler.sendEmptyMessage(MSG_RESULT_FAILED);
    }

    private void requestToken() {
        AuthClient client = AuthClient.getIntance(appContext);
        client.getToken(new AuthClient.CallBack() {
            @Override
            public void onResult(JSONObject obj) {
                boolean isTokenSuccess = false;
                try {
                    int resultCode = obj.getInt("ResultCode");
                    // Only ResultCode 1000 is accepted; other codes, or a malformed or null
                    // result, reach notifyFailed.
                    if (resultCode == 1000) {
                        Config.cmtokenid = obj.getString("Token");
                        Logger.log().d("AuthClient cmtokenid=" + Config.cmtokenid);
                        // If building or enqueuing the order throws, isTokenSuccess stays false
                        // and failure is reported.
                        requestPayOrder();
                        isTokenSuccess = true;
                    } else {
                        Logger.log().d("resultCode=" + resultCode);
                    }
                } catch (Exception e) {
                    Logger.log().d("exception=" + e.getMessage());
                }
                if (!isTokenSuccess) {
                    notifyFailed();
                }
            }
        });
    }

    /**
     * Signs with the business key over the pay path and, when bodyData is non-empty, over its
     * digest as TokenUtils builds it.
     */
    private String createToken(String bodyData) {
        return TokenUtils.getPlatformToken(Config.BUSINESS_APPKEY, getPath(), bodyData);
    }

    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(Config.BUSINESS_SERVERROOT).append(getPath());
        return sb.toString();
    }

    private String getPath() {
        return Config.h5PayPath;
    }

    /**
     * POSTs the form built from h5PayReq.buildMap() to BUSINESS_SERVERROOT followed by the pay
     * path.
     */
    private void requestPayOrder() {
        Request request = new Request.Builder()
                .url(getUrl())
                .post(createFormBody(h5PayReq.buildMap()))
                .build();
        Logger.log().d("url:" + request.url());
        HttpHelper.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log().d("failed:" + e.getMessage());
                notifyFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.log().d("onResponse:" + response.code() + " " + response.message());
                boolean isSuccess = false;
                if (response.code() >= 200 && response.code() < 300) {
                    try {
                        // string() reads the whole body into memory and decodes it with the
                        // Content-Type charset, defaulting to UTF-8.
                        String resp = response.body().string();
                        Logger.log().d("resp:" + resp);
                        // The text goes to the Handler instead of the listener, so onSuccess runs
                        // off the OkHttp thread.
                        handler.sendMessage(handler.obtainMessage(MSG_RESULT_SUCCESS, resp));
                        isSuccess = true;
                    } catch (Exception e) {
                        Logger.log().d("onResponse:" + e.getMessage());
                    }
                }
                // Closed in every branch, so the connection is released even when the status is
                // not 2xx.
                response.close();

                if (!isSuccess) {
                    notifyFailed();
                }
            }
        });
    }

    public void setH5PayReq(H5PayReq h5PayReq) {
        this.h5PayReq = h5PayReq;
    }

    /**
     * addEncoded takes names and values as already percent-encoded, so callers must escape them; a
     * map with a=1 and b=2 becomes the body a=1&b=2, in the map's key order.
     */
    private RequestBody createFormBody(Map<String, String> params) {
        try {
            FormBody.Builder formbuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                formbuilder.addEncoded(key, params.get(key));
            }
            FormBody formBody = formbuilder.build();
            // The debug dump is built only when logging is on, and rejoins the fields in the same
            // name=value&... shape as the body.
            if (Logger.logFlag) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < formBody.size(); i++) {
                    if (i > 0) {
                        sb.append('&');
                    }
                    sb.append(formBody.name(i));
                    sb.append('=');
                    sb.append(formBody.value(i));
                }
                Logger.log().d("formBody:" + sb);
            }
            return formBody;
        } catch (Exception e) {
        }
        return null;
    }

    public interface H5PayCallback {
        void onSuccess(String result);

        void onFailed(String failedUrl);
    }
}
