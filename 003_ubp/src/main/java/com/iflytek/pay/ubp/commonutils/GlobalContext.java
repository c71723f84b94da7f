/*
 * Holds one application Context in a static field for utility classes; storing it also sets
 * Logger.tag to that context's package name.
 */
package com.iflytek.pay.ubp.commonutils;

import android.content.Context;

import com.iflytek.pay.ubp.commonutils.log.Logger;

/**
 * 通过GlobalContext来保存应用上下文，提供给util类使用
 */
public class GlobalContext {
	private static Context appInstance = null;
	public static Context globalContext()
	{
		return appInstance;
	}
	public static void setAppInstance(Context appInstance)
	{
		Logger.tag = appInstance.getPackageName();
		GlobalContext.appInstance = appInstance;
	}
}
