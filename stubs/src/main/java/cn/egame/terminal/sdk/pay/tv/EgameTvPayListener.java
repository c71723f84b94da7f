package cn.egame.terminal.sdk.pay.tv;

import java.util.Map;

/**
 * Stand-in for the 007 channel's vendor SDK pay listener, which can't be had here.
 */
public interface EgameTvPayListener {
    void paySuccess(Map params);

    void payFailed(Map params, int errorCode);

    void payCancel(Map params);
}
