/*
 * Millisecond values for time units, each built from the one before: 1000 per second, × 60 =
 * 60000, × 60 = 3600000, × 24 = 86400000.
 */
package app.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 时间单位常量
 */
public final class TimeUnits {

    /**
     * 时间单位基值
     */
    public static final int MILLISECOND = 1;            // 1
    public static final int SECOND = 1000;              // 1000
    public static final int MINUTE = 60000;             // 60000
    public static final int HOUR = 3600000;             // 3600000
    public static final int DAY = 86400000;             // 86400000

    /**
     * SOURCE retention means the compiler drops this marker, so it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeUnit {}
}
