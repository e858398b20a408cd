package com.lorrivex.sunflower.uniqueadapter.library;

/**
 * Data-binding variable ids of this library's layouts; the same ids as the app's BR.
 */
public class BR {
    public static final int _all = 0;
    public static final int headerData = 1;
    public static final int itemData = 2;
    public static final int loadState = 3;
    public static final int stateData = 4;
}
