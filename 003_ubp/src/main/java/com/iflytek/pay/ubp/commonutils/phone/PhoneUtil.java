/*
 * Provides system services through the context held by GlobalContext, so callers need no context
 * of their own.
 */
package com.iflytek.pay.ubp.commonutils.phone;

import android.content.Context;

import com.iflytek.pay.ubp.commonutils.GlobalContext;

/**
 * 手机相关工具
 */
public class PhoneUtil {

    /**
     * 从 GlobalContext 的上下文取系统服务，未设置上下文时返回 null
     */
    public static Object getSystemService(String name) {
        Context context = GlobalContext.globalContext();
        return null == context ? null : context.getSystemService(name);
    }
}
