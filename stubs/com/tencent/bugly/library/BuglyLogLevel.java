/*
 * Stand-in for Bugly crash reporting (not served): its log levels.
 */
package com.tencent.bugly.library;

public class BuglyLogLevel {
    public static final int LEVEL_OFF = 0;
}
