package com.vcheng.listener;

/**
 * Stand-in for the 005 channel's vendor SDK pay listener, which can't be had here.
 */
public interface VCPayResultListener {
    void onCanceled(String exData);

    void onFailed(String exData, String error);

    void onSuccess(String exData);
}
