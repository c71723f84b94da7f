/*
 * Fetches the logged-in user's profile in two asynchronous steps. sendRequest posts a message to a
 * Handler, which asks AuthClient for a token and stores it in Config.cmtokenid. It then issues a
 * signed OkHttp GET, and PullParser turns the XML reply into a UserInfo. Both the token step and
 * the HTTP step end either in onUserInfo or in notifyFailed, which calls onFailed. Results come
 * straight from the OkHttp callback thread, not through the Handler, so the listener must not
 * assume it runs on the caller's thread.
 */
package com.iflytek.pay.ubp.sole.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.authclient.AuthClient;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.sole.bean.UserInfo;
import com.iflytek.pay.ubp.sole.utils.PullParser;
import com.iflytek.pay.ubp.sole.utils.TokenUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GetUserInfoRequest {
    private static final int MSG_REQUEST_TOKEN = 1;
    private static final int RETRY_TIME = 30000;

    private IUserInfoCallBack userInfoCallBack;
    private Context appContext;
    private UserInfo userInfo;

    public GetUserInfoRequest(Context context) {
        // Storing the application context keeps no reference to an Activity passed in by the
        // caller.
        appContext = context.getApplicationContext();
    }

    public void setUserInfoCallBack(IUserInfoCallBack userInfoCallBack) {
        this.userInfoCallBack = userInfoCallBack;
    }

    /**
     * Built with the constructing thread's Looper, so the instance must be created on a thread
     * that has one; token requests start on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_REQUEST_TOKEN:
                    requestToken();
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    public void sendRequest() {
        Logger.log().d("sendRequest");
        // Dropping a queued token message first means rapid repeated calls collapse into one
        // pending request.
        handler.removeMessages(MSG_REQUEST_TOKEN);
        handler.sendEmptyMessage(MSG_REQUEST_TOKEN);
    }

    private void requestToken() {
        AuthClient client = AuthClient.getIntance(appContext);
        client.getToken(new AuthClient.CallBack() {
            @Override
            public void onResult(JSONObject obj) {
                boolean isTokenSuccess = false;
                try {
                    int resultCode = obj.getInt("ResultCode");
                    // Only ResultCode 1000 counts as success; any other code, a missing field or a
                    // null obj ends in the failure path.
                    if (resultCode == 1000) {
                        // The token has to be stored before requestLoginUserInfo, because getPath
                        // reads it from Config.
                        Config.cmtokenid = obj.getString("Token");
                        requestLoginUserInfo();
                        Logger.log().d("cmtokenid=" + Config.cmtokenid);
                        isTokenSuccess = true;
                    } else {
                        Logger.log().d("resultCode=" + resultCode);
                    }
                } catch (Exception e) {
                    Logger.log().d("exception=" + e.getMessage());
                }

                // isTokenSuccess also stays false if requestLoginUserInfo throws, so that case
                // reports failure too.
                if (!isTokenSuccess) {
                    notifyFailed();
                }
            }
        });
    }

    /**
     * Produces a header like HDCAUTH appid="<id>",token="<sig>"; the signature covers only the
     * path, not the server root.
     */
    private String getAuth() {
        StringBuilder sb = new StringBuilder();
        sb.append("HDCAUTH");
        sb.append(" ");
        sb.append("appid=\"").append(Config.PLATFROM_APPID).append("\"");
        sb.append(",");
        sb.append("token=\"").append(createToken()).append("\"");
        return sb.toString();
    }

    private String createToken() {
        return TokenUtils.getPlatformToken(Config.PLATFROM_APPKEY, getPath());
    }

    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(Config.PLATFROM_SERVERROOT).append(getPath());
        return sb.toString();
    }

    /**
     * With cmtokenid abc this gives /1.0/hdc/svc/sso/loginUserInfo/cmtokenid/abc; a null token is
     * formatted as the text null.
     */
    private String getPath() {
        return String.format(Config.userInfoPathFormat, Config.cmtokenid);
    }

    /**
     * No method is set, so OkHttp sends a GET; the Authorization token is computed from the same
     * path the URL ends with.
     */
    private void requestLoginUserInfo() {
        Request request = new Request.Builder()
                .header("Accept", "application/xml")
                .header("Content-Type", "application/xml; charset=UTF-8")
                .header("Authorization", getAuth())
                .url(getUrl())
                .build();
        Logger.log().d("url:" + request.url());
        Logger.log().d("reqHead:" + request.headers().toString());
        HttpHelper.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log().d("failed:" + e.getMessage());
                notifyFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isSuccess = false;
                // Only 2xx responses are parsed; any other status or a parse exception falls
                // through to notifyFailed.
                if (response.code() >= 200 && response.code() < 300) {
                    try {
                        userInfo = PullParser.readUserInfoXML(response.body().byteStream());
                        if (userInfo != null) {
                            if (userInfoCallBack != null) {
                                userInfoCallBack.onUserInfo(userInfo);
                            }
                            isSuccess = true;
                        }
                    } catch (Exception e) {
                        Logger.log().d("onResponse:" + e.getMessage());
                    }
                }
                // Closing releases the connection whether or not the body was read.
                response.close();

                if (!isSuccess) {
                    notifyFailed();
                }
            }
        });
    }

    /**
     * Only forwards to onFailed when a listener is set; nothing is rescheduled here.
     */
    private void notifyFailed() {
        Logger.log().d("retryRequest as failed");
        if (userInfoCallBack != null) {
            userInfoCallBack.onFailed();
        }
    }

    public interface IUserInfoCallBack {
        void onUserInfo(UserInfo userInfo);

        void onFailed();
    }
}
