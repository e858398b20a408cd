package com.solnorio.android.support.library;

/**
 * Integer codes 0 to 6 naming the states a page can be in, from empty and normal through loading
 * and failures.
 */
public class PageState {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_REFRESH_FAIL = 3;
    public static final int STATE_UNPAID = 4;
    public static final int STATE_MAINTAIN_LOADING = 5;
    public static final int STATE_LOADING_FAIL = 6;
}
