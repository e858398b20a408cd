/*
 * Holds six consecutive int request codes, 100 to 105, in a holder whose private constructor
 * leaves INSTANCE as the only object.
 */
package app.constants;

import annotations.ApiMarker;

/**
 * Activity 请求码常量集中管理。
 */
public final class RequestCodes {

    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;

    @ApiMarker
    public static final RequestCodes INSTANCE = new RequestCodes();

    private RequestCodes() {
    }
}
