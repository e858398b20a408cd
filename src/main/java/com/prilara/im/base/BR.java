package com.prilara.im.base;

/**
 * Data-binding variable ids of the base module's layouts; the same ids as every module's BR.
 */
public class BR {
    public static final int _all = 0;
    public static final int headerData = 1;
    public static final int itemData = 2;
    public static final int loadState = 3;
    public static final int stateData = 4;
    public static final int viewModel = 5;
}
