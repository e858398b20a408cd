package com.ixviria.qxda.im;

/**
 * The FileProvider of the app's shared files.
 */
public final class ProviderConfig {
    private ProviderConfig() {
    }

    public static String getAuthority() {
        return BaseApplication.getInstance().getPackageName() + ".fileprovider";
    }
}
