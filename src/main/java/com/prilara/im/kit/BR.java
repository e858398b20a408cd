package com.prilara.im.kit;

/**
 * Data-binding variable ids of the kit's and the app's layouts; the same ids as every module's BR.
 */
public class BR {
    public static final int _all = com.prilara.im.base.BR._all;
    public static final int itemData = com.prilara.im.base.BR.itemData;
    public static final int viewModel = com.prilara.im.base.BR.viewModel;
}
