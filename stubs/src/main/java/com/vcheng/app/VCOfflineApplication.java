package com.vcheng.app;

/**
 * Stand-in for the 005 channel's vendor SDK application flag, which can't be had here.
 */
public class VCOfflineApplication {
    public static boolean isPass;
}
