package com.ixviria.qixunda.im;

/**
 * Data-binding variable ids of the app's layouts; the same ids as every module's BR.
 */
public class BR {
    public static final int itemData = com.prilara.im.base.BR.itemData;
    public static final int viewModel = com.prilara.im.base.BR.viewModel;
}
