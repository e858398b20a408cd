/*
 * Stand-in for Bugly crash reporting (not served): its settings.
 */
package com.tencent.bugly.library;

/**
 * Public fields hold crash-report settings; only id and key are fixed.
 */
public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String appVersion;
    public String buildNumber;
    public String appVersionType;
    public int logLevel;
    public String appChannel;
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    public boolean debugMode;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
