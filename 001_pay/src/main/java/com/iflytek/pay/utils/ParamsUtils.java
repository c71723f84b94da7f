/*
 * Reads typed values from the shared String-keyed parameter maps and builds the result maps handed
 * to callbacks. Each getter except the Context ones goes through getParam, which turns a missing
 * or null entry into that getter's default: "" for strings, 0 for the price and null for extend.
 * Each builder returns a new HashMap holding only its own keys. Keys come from PayParamConstant
 * and LoginParamConstant, so the code writing a map and the code reading it must use the same
 * constants.
 */
package com.iflytek.pay.utils;

import android.app.Activity;
import android.content.Context;

import com.iflytek.pay.model.LoginParamConstant;
import com.iflytek.pay.model.PayParamConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供输入参数获取用统一工具类
 * <p>
 * 取不到参数时返回默认值。
 */
public class ParamsUtils {

    /**
     * 获取Context
     *
     * @see PayParamConstant#Context
     */
    public static Context getContext(Map<String, Object> inputParams) {
        // This does not go through getParam. A missing entry yields null, and a non-Context value
        // throws ClassCastException.
        return (Context) inputParams.get(PayParamConstant.Context);
    }

    /**
     * @return 转换失败返回 null
     * @see #getContext(Map)
     */
    public static Activity getActivity(Map<String, Object> inputParams) {
        Context context = getContext(inputParams);
        // instanceof is false for null, so both a missing Context and a non-Activity Context such
        // as an Application give null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * 获取订单号 默认""
     *
     * @see PayParamConstant#OrderNo
     */
    public static String getOrderNo(Map<String, Object> inputParams) {
        return getParam(inputParams, PayParamConstant.OrderNo, "");
    }

    /**
     * 获取预计费数据
     *
     * @see PayParamConstant#Extend
     */
    public static Map<String, Object> getExtend(Map<String, Object> inputParams) {
        return getParam(inputParams, PayParamConstant.Extend, null);
    }

    /**
     * 获取计费代码
     *
     * @see PayParamConstant#PayCode
     */
    public static String getPayCode(Map<String, Object> inputParams) {
        return getParam(inputParams, PayParamConstant.PayCode, "");
    }

    /**
     * 获取计费价格
     *
     * @see PayParamConstant#PayPrice
     */
    public static int getPayPrice(Map<String, Object> inputParams) {
        // T is inferred as Integer here, so a stored Integer is unboxed, while a String or Long
        // value throws ClassCastException instead of falling back to 0.
        return getParam(inputParams, PayParamConstant.PayPrice, 0);
    }

    /**
     * 获取userId
     *
     * @see PayParamConstant#P_UserId
     */
    public static String getUserId(Map<String, Object> inputParams) {
        // Reads P_UserId, which is a different key from the L_UserId key written by
        // createLoginUserIdParams.
        return getParam(inputParams, PayParamConstant.P_UserId, "");
    }


    /**
     * 获得一个新new的空的hashMap
     */
    public static Map<String, Object> createEmptyParams() {
        return new HashMap<>();
    }

    /**
     * 创建并添加一参数
     *
     * @return 返回只含有该参数的Map
     * @see #createEmptyParams()
     */
    public static Map<String, Object> createParams(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }


    /**
     * 构建一个Errorcode和ErrorMsg的Map
     *
     * @param errorCode = 错误代码
     * @param errorMsg  = 错误信息
     * @return 返回生成的只含有一个状态码和错误信息的MAp
     */
    public static Map<String, Object> createErrorParams(int errorCode, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        // The int is autoboxed to Integer, so readers should fetch it with getParam(map,
        // ErrorCode, 0) or cast it to Integer.
        params.put(PayParamConstant.ErrorCode, errorCode);
        params.put(PayParamConstant.ErrorMsg, errorMsg);
        return params;
    }

    /**
     * 构建错误参数
     *
     * @param params    = 要添加错误信息的Map
     * @param errorCode = 错误代码
     * @param errorMsg  = 错误信息
     * @see #createErrorParams(int, String)
     */
    public static void addErrorParams(Map<String, Object> params, int errorCode, String errorMsg) {
        // Writes into the caller's map and replaces any earlier error entries, so params must be
        // mutable.
        params.put(PayParamConstant.ErrorCode, errorCode);
        params.put(PayParamConstant.ErrorMsg, errorMsg);
    }

    /**
     * 生成一个只含有订单号的Map
     *
     * @param orderNo 订单号
     * @return 返回生成的Map
     * @see #createEmptyParams()
     */
    public static Map<String, Object> createOrderParams(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put(PayParamConstant.OrderNo, orderNo);
        return params;
    }

    /**
     * 创建一个登录成功携带参数
     *
     * @param userId 用户Id
     * @return 返回生成的Map
     * @see #createEmptyParams()
     */
    public static Map<String, Object> createLoginUserIdParams(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put(LoginParamConstant.L_UserId, userId);
        return params;
    }

    /**
     * 检查字符床是否为空
     *
     * @return 不为空 返回true 为空返回false
     */
    public static boolean isCheckStringNotEmpty(String... strings) {

        // Only an explicit null array reaches this branch. A call with no arguments passes a
        // zero-length array, which skips the loop and returns true.
        if (null == strings) {
            return false;
        }
        for (int i = 0; i < strings.length; i++) {
            // Stops at the first null or zero-length string. A whitespace-only string such as " "
            // still counts as non-empty.
            if (null == strings[i] || strings[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取参数
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 如果底层默认为null则返回自带的默认值
     * @see #getPayCode(Map)
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Map<String, Object> inputParams, String key,
                                  T defaultValue) {
        Object inputObj = null;

        try {
            // Any exception from get, such as a NullPointerException when inputParams is null, is
            // printed and leaves inputObj null, so the default is returned.
            inputObj = inputParams.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A key stored with a null value is treated like a missing key. For example, getParam(map,
        // "PayCode", "") returns "" when map has no PayCode entry.
        if (null == inputObj) {
            return defaultValue;
        } else {
            // Because of erasure, nothing is checked here, so a value of the wrong type fails with
            // ClassCastException where the caller applies its inferred type.
            return (T) inputObj;
        }
    }
}
