/*
 * Adapts the IActivityProxy lifecycle contract onto VCCommonSdkInterface. Only resume and pause
 * reach the SDK; every other callback is deliberately empty.
 */
package com.iflytek.pay.ubp.sole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.pay.ubpinterface.IActivityProxy;
import com.vcheng.pay.VCCommonSdkInterface;

public class ActivityProxy implements IActivityProxy {

    @Override
    public void onCreate(Activity activty) {

    }

    @Override
    public void onCreate(Activity activity, Bundle onSaveinstance) {

    }

    @Override
    public void onResume(Activity activty) {
        // Passes the host's activity straight through, unchanged, each time it resumes.
        VCCommonSdkInterface.onResume(activty);
    }

    @Override
    public void onPause(Activity activty) {
        // The counterpart of onResume, forwarding the same activity when it pauses.
        VCCommonSdkInterface.onPause(activty);
    }

    @Override
    public void onDestory(Activity activty) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
