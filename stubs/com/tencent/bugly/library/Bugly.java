/*
 * Stand-in for Bugly crash reporting (not served), a service that can't be reached here: init
 * records nothing and sends nothing.
 */
package com.tencent.bugly.library;

import android.content.Context;

public class Bugly {
    public static void init(Context context, BuglyBuilder builder) {
    }
}
