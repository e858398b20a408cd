package com.prilara.im.kit;

/**
 * The kit's settings: where media is saved, the company's servers and proxy, and its limits.
 */
public final class KitConfig {
    public static String videoSaveDir;
    public static String audioSaveDir;
    public static String photoSaveDir;
    public static String fileSaveDir;
    public static String imServerHost;
    public static String appServerHost;
    public static String proxyServerHost;
    public static String proxyServerAccount;
    public static String proxyServerPass;
    public static boolean forceProxy;
    public static boolean pushEnabled;
    public static boolean resetClientOnLogin;
    public static int forbiddenUserCreateGroup;
    public static int forbiddenUserBroadcast;
    public static int recallTimeLimit;

    private KitConfig() {
    }
}
