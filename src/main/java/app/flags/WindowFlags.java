/*
 * Single-bit int flags, each 1024 times the one before, at bits 0, 10, 20 and 30; the highest
 * still fits in a positive int.
 */
package app.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 以 1024 为倍数递增的常量
 */
public final class WindowFlags {

    public static final int FLAG_1 = 0x00000001;      // 1
    public static final int FLAG_1024 = 0x00000400;   // 1024
    public static final int FLAG_1048576 = 0x00100000; // 1048576
    public static final int FLAG_1073741824 = 0x40000000; // 1073741824

    /**
     * SOURCE retention means the compiler drops this marker, so it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowFlag {}
}
