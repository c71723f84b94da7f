/*
 * Application-level hook whose onCreate marks VCOfflineApplication.isPass and then initialises
 * VCCommonSdkInterface. The remaining application callbacks do nothing.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.iflytek.pay.ubp.commonutils.GlobalContext;
import com.iflytek.pay.ubpinterface.IAppProxy;
import com.vcheng.app.VCOfflineApplication;
import com.vcheng.pay.VCCommonSdkInterface;

public class AppProxy implements IAppProxy {

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void onCreate() {
        // Set before init is called. Keep this order if the flag must already be true while the
        // SDK initialises.
        VCOfflineApplication.isPass = true;
        // onCreate receives no context, so the process-wide one comes from GlobalContext.
        VCCommonSdkInterface.init(GlobalContext.globalContext());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }
}
