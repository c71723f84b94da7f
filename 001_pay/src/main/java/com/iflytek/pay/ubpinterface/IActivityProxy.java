/*
 * Lets a host Activity forward its lifecycle events, new intents, back presses and activity
 * results to an implementation, with onCreate offered both with and without saved state.
 */
package com.iflytek.pay.ubpinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 生命周期代理方法
 */
public interface IActivityProxy {

    void onCreate(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
