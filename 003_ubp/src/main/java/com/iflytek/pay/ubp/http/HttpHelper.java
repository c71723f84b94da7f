/*
 * Talks to the payment backend over HTTP. init loads the app key and secret from manifest metadata
 * and sends a once-per-day first-user notice with a plain OkHttp client. http() lazily builds one
 * Retrofit client whose interceptor adds appkey, nonce, signtype, timestamp and an MD5 sign to
 * each request's query, retries once on a 403 caused by clock skew, and optionally logs the
 * exchange. The key, secret and clock offset are shared static state, so init must run before any
 * http() call for signatures to use the configured key.
 */
package com.iflytek.pay.ubp.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.pay.ubp.commonutils.common.SharedUtil;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubp.http.httpmodel.BaseResponse;
import com.iflytek.pay.ubp.http.httpmodel.Order;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <br> 类描述: retrofit http 帮助类
 */
public class HttpHelper {

    /**
     * getBaseUrl joins host then path; the trailing slash lets the relative endpoint names in
     * HttpInterface resolve under it.
     */
    private static String UBP_PATH = "/sdk-oubp/order/";
    private static String UBP_HOST = "http://api.voicegame.example";

    /**
     * Set from manifest metadata by init, and read by copyRequest and getSign for every signed
     * request.
     */
    private static String appkey = "";
    private static String appsecret = "";

    /**
     * 订单通知方法
     */
    public interface HttpInterface {

        /**
         * 创建订单
         *
         * @param feecodeId  支付代码ID
         * @param userId    厂商提交给SDK的用户ID
         * @param notify    是否异步通知支付结果
         * @param userInfo  对应字段userInfo 创建订单时厂商提交的自定义扩展参数
         * @param custom    对应字段Custom 厂商自定义参数，异步通知时原样返回
         * @param feeExtend 对应字段feeExtend 计费方式扩展所需要的参数信息 json字符串
         * @return 请求结果, {@link Order}
         */
        @Headers("Content-type:application/x-www-form-urlencoded;charset=utf-8")
        @FormUrlEncoded
        @POST("create")
        retrofit2.Call<Order> createOrder(@retrofit2.http.Field("feecodeId") String feecodeId, @retrofit2.http.Field("userId") String userId, @retrofit2.http.Field("notify") boolean notify,
                                @retrofit2.http.Field("userInfo") String userInfo, @retrofit2.http.Field("custom") String custom, @retrofit2.http.Field("feeExtend") String feeExtend);

        /**
         * 查询订单
         *
         * @param orderId 订单流水号
         * @return 请求结果, {@link Order}
         */
        @Headers("Content-type:application/x-www-form-urlencoded;charset=utf-8")
        @GET("query")
        retrofit2.Call<Order> queryOrder(@Query("orderNo") String orderId);

        /**
         * 查询订单(阻塞isResult = true)
         *
         * @param orderId 订单流水号 isResult 同步是否直接返回支付结果
         * @return 请求结果, {@link Order}
         */
        @Headers("Content-type:application/x-www-form-urlencoded;charset=utf-8")
        @GET("query")
        retrofit2.Call<Order> queryOrder(@Query("orderNo") String orderId, @Query("isResult") boolean isResult);

        /**
         * 更新订单状态
         *
         * @param orderId 订单流水号，payResult支付结果（1成功2失败），userId手机用户标识(支付唯一凭证)，
         *                thirdPartOrderNo三方订单流水号, 仅当调用三方接口返回才填写
         */
        @Headers("Content-type:application/x-www-form-urlencoded;charset=utf-8")
        @GET("notify")
        retrofit2.Call<BaseResponse> notifyResult(@Query("orderNo") String orderId, @Query("payResult") int payResult,
                                        @Query("userId") String userId, @Query("thirdPartOrderNo") String thirdPartOrderNo);

        /**
         * 通知用户激活
         *
         * @param appId  appid
         * @param subExtChannelId 渠道ID
         * @param mac 用户唯一标识
         */
        @Headers("Content-type:application/x-www-form-urlencoded;charset=utf-8")
        @GET("firstUser")
        retrofit2.Call<BaseResponse> notifyFirstUser(@Query("appid") String appId, @Query("channelid") String subExtChannelId, @Query("userid") String mac);
    }

    /**
     * Created once by http() and reused afterwards, so later host changes do not reach it.
     */
    private static HttpInterface httpInterface;

    public static String getBaseUrl() {
        return UBP_HOST + UBP_PATH;
    }

    /**
     * Affects the Retrofit client only if called before http() first runs, but notifyFirstUser
     * reads the host on every call.
     */
    public static void setUbpHost(String ubpHost) {
        HttpHelper.UBP_HOST = ubpHost;
    }

    /**
     * Reads UBPAppKey, UBPAppSecret, IflytekChannelId and IflytekAppId from the application's
     * meta-data; when meta-data is absent, nothing is set or sent. The device's ANDROID_ID serves
     * as the user identifier for the first-user notice.
     */
    public static void init(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                appkey = appInfo.metaData.getString("UBPAppKey");
                appsecret = appInfo.metaData.getString("UBPAppSecret");

                String channelId = appInfo.metaData.getString("IflytekChannelId");
                String appId = appInfo.metaData.getString("IflytekAppId");
                String mac = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // SharedUtil must be initialised before notifyFirstUser, which reads and writes
                // the per-day flag through it.
                SharedUtil.getInstance().init(context);
                notifyFirstUser(appId, channelId, mac);
                Logger.log2File("HttpHelper").d("IflytekAppId:" + appId + ",IflytekChannelId:" + channelId);
            }

            Logger.log2File("HttpHelper").d("UBPAppKey:" + appkey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void notifyFirstUser(final String appId, final String channelId, final String mac) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The key is year-month-day in the device's local calendar without zero padding; one is
        // added because Calendar.MONTH counts from zero.
        final String dateStr = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // A stored true for today means a notice already succeeded, so repeated calls on one day
        // send nothing. Failed attempts store nothing and are retried on the next call.
        if (SharedUtil.getInstance().getBoolean(dateStr)) {
            Logger.log2File("HttpUtils").d("HttpUtils appId:" + appId + ",channelId:" + channelId + ",mac:" + mac + "在:" + dateStr + "已经激活无须再次激活");
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        FormBody formBody =
                new FormBody.Builder().add("appkey", appId).add("channelkey", channelId).add("userid", mac).build();

        // This request goes to a different path on the same host and skips the signing
        // interceptor, because it uses its own client.
        final Request request = new Request.Builder()
                .url(HttpUrl.parse(UBP_HOST + "/user-behavior-analyse-api/users/login/info/upload"))
                .addHeader("Content-Type", "application/x-www.form-urlencoded").method("POST", formBody).build();

        // Sent asynchronously, so the caller returns before the result is known, and the flag is
        // written on an OkHttp thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log2File("HttpUtils").d("发送日登陆信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = new String(response.body().bytes());
                    BaseResponse baseResponse = null;
                    try {
                        baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    } catch (JsonSyntaxException e) {
                        // 应答不是 JSON，按失败处理
                    }
                    // Only a successful HTTP status whose body parses as a BaseResponse reporting
                    // success marks the day as done; a body that is not JSON counts as a failure.
                    if (null != baseResponse && baseResponse.isSuccess()) {
                        Logger.log2File("HttpUtils").d("发送日登陆信息成功");
                        SharedUtil.getInstance().putBoolean(dateStr, true);
                        return;
                    } else {
                        Logger.log2File("HttpUtils").d("发送日登陆信息失败" + result);
                        //失败
                    }
                }
                response.close();
                Logger.log2File("HttpUtils").d("发送日登陆信息失败" + (response != null ? (response.code() + "," + response.message()) : ""));
            }
        });
    }


    /**
     * Rebuilds a request with signing query parameters added to its existing URL, keeping its
     * method and body. The timestamp is shifted by mistiming to match the server clock. The sign
     * is computed from the same nonce and timestamp, so the server can recompute it, and a retry
     * must call this again to get a fresh pair.
     */
    static private Request copyRequest(Request oldRequest){
        String timestamp = String.valueOf(System.currentTimeMillis() - mistiming);
        // A random UUID without its four dashes gives a 32-character hex nonce.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme()).host(oldRequest.url().host())
                .addQueryParameter("appkey", appkey).addQueryParameter("nonce", nonce)
                .addQueryParameter("signtype", "MD5").addQueryParameter("timestamp", timestamp)
                .addQueryParameter("sign", getSign(nonce, timestamp));

        return oldRequest.newBuilder()
                .addHeader("Content-Type", "application/x-www.form-urlencoded")
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder.build())
                .build();
    }

    /**
     * Builds the client on the first call only; every request then passes through the interceptor
     * below before reaching the network.
     */
    static public HttpInterface http() {
        if (httpInterface == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request oldRequest = chain.request();
                    Request newRequest = copyRequest(oldRequest);
                    Response response = chain.proceed(newRequest);
                    // At most one retry. timestampHasExpired has already updated mistiming, so the
                    // second copy carries a corrected timestamp. The first response is closed to
                    // release its connection before proceeding again.
                    if (timestampHasExpired(response)) {
                        Logger.log2File("HttpHelper").e("Response code=403 timestampHasExpired and retry");
                        response.close();
                        newRequest = copyRequest(oldRequest);
                        response = chain.proceed(newRequest);
                    }
                    // The logging path consumes the body, so it returns a rebuilt response instead
                    // of the original.
                    if (Logger.logFlag) {
                        return saveHttpLog(newRequest, response);
                    } else {
                        return response;
                    }
                }
            }).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            httpInterface = retrofit.create(HttpInterface.class);
        }
        return httpInterface;
    }

    /**
     * Client clock minus server clock in milliseconds, learned from a rejected response; it stays
     * zero until the first skew is detected.
     */
    static private long mistiming = 0;


    /**
     * Treats a 403 as a clock problem only when the response carries a parsable Date header more
     * than ten minutes from the device clock. Example: a server Date 20 minutes behind the client
     * gives a difference of 1,200,000 ms, above the 600,000 ms limit. mistiming then becomes
     * +1,200,000, and later timestamps move 20 minutes earlier.
     */
    static private boolean timestampHasExpired(Response response) {
        boolean ret = false;
        if(response.code() == 403){//403 Forbidden
            long serverDate = 0;
            String date = response.header("Date");
            if (date != null) {
                serverDate = parseDateAsEpoch(date);
            }
            long clientDate = System.currentTimeMillis();
            // A missing or unparsable Date leaves serverDate at 0, so no retry happens and
            // mistiming is unchanged.
            if(serverDate > 0 && Math.abs(serverDate - clientDate) > 10*60*1000){//timestamp has expired
                mistiming = clientDate - serverDate;
                ret = true;
            }
        }
        return ret;
    }

    static public long parseDateAsEpoch(String dateStr) {
        try {
            // Parse date in RFC1123 format if this header contains one
            return DateUtils.parseDate(dateStr).getTime();
        } catch (DateParseException e) {
            // Date in invalid format, fallback: return 0 (epoch)
            return 0;
        }
    }

    /**
     * string() consumes the body, so the text is logged and then wrapped in a new ResponseBody
     * with the same content type for the caller.
     */
    private static okhttp3.Response saveHttpLog(okhttp3.Request newRequest, okhttp3.Response response) throws IOException {
        String bodyContent = response.body().string();
        StringBuilder sb = new StringBuilder();
        sb.append("Request\n")
                .append("Url=")
                .append(newRequest.url());
        // Form fields are shown only for POST requests; other methods log just the URL, headers,
        // status and body.
        if ("POST".equals(newRequest.method()))
            sb.append("\npost:")
                    .append(logReqBody(newRequest.body()));
        sb.append("\nheader:")
                .append(newRequest.headers())
                .append("\nResponse code=")
                .append(response.code())
                .append("\n")
                .append(bodyContent);

        Logger.log2File("HttpHelper").i(sb.toString());
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), bodyContent);
        return response.newBuilder()
                .body(responseBody)
                .build();
    }

    /**
     * Uses reflection to find a field of type RequestBody declared on the body's class and reads
     * that inner body. If the inner body is a FormBody, its fields are returned as a JSON object
     * of name to value, and duplicate names keep the last value. A body without such a field, or
     * whose inner body is not a form, gives an empty string.
     */
    private static String logReqBody(RequestBody requestBody) {
        if (requestBody == null)
            return "";
        Class postClass = requestBody.getClass();
        Field[] fs = postClass.getDeclaredFields();
        if (fs == null)
            return "";
        for (Field f : fs) {
            f.setAccessible(true);
            if (f.getType() == RequestBody.class) {
                try {
                    RequestBody dela = (RequestBody) f.get(requestBody);
                    if (!(dela instanceof FormBody)) {
                        return "";
                    }
                    FormBody formBody = (FormBody) dela;
                    int size = formBody.size();
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < size; i++) {
                        map.put(formBody.name(i), formBody.value(i));
                    }
                    return new Gson().toJson(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }


    /**
     * Joins appkey, nonce, signtype=MD5, timestamp and appsecret in that fixed order, hashes the
     * text with MD5 using the platform default charset, and returns 32 lowercase hex characters.
     * copyRequest sends the sign but not the secret itself.
     */
    public static String getSign(String nonce, String timestamp) {
        String unSignedString = String.format("appkey=%s&nonce=%s&signtype=MD5&timestamp=%s&appsecret=%s", appkey, nonce, timestamp, appsecret);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(unSignedString.getBytes());
            byte[] mByte = md5.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < mByte.length; i++) {
                // Each byte is masked to 0–255 and padded to two digits: byte 0x0A prints as "a"
                // and becomes "0a", while byte -1 masks to 255 and prints "ff".
                if (Integer.toHexString(0xFF & mByte[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & mByte[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & mByte[i]));
            }
            return md5StrBuff.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty sign is returned only when the MD5 algorithm is unavailable.
        return "";
    }

}
