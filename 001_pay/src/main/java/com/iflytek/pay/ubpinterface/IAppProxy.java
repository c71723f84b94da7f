/*
 * Lets an Application forward base-context attachment, creation, configuration changes and
 * low-memory events to an implementation.
 */
package com.iflytek.pay.ubpinterface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * app生命周期代理方法
 */
public interface IAppProxy {


    void attachBaseContext(Application application ,Context base);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();
}
