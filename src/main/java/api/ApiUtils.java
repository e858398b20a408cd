/*
 * Builds the back end's URLs from a host and names the codes a login reply can carry. Each is
 * method compares a reply code with exactly one of the four constants, so any other code, success
 * included, gives false for all four.
 */
package api;

import urls.ApiUrls;

/**
 * The back end's URLs and the error codes of its login replies.
 */
public final class ApiUtils {
    public static final int ERROR_COMPANY_DISABLED = 1001;
    public static final int ERROR_COMPANY_EXPIRED = 1002;
    public static final int ERROR_ACCOUNT_DELETED = 1003;
    public static final int ERROR_ACCOUNT_DISABLED = 1004;

    private ApiUtils() {
    }

    public static String getCompanyInfoUrl(String host) {
        return ApiUrls.companyInfoUrl(host);
    }

    /**
     * The host is joined as given, so a host that ends in a slash gives a doubled slash before
     * user.
     */
    public static String getUserStatusUrl(String host) {
        return host + "/user/status";
    }

    public static boolean isDeleteAccountError(int code) {
        return code == ERROR_ACCOUNT_DELETED;
    }

    public static boolean isAccountDisabledError(int code) {
        return code == ERROR_ACCOUNT_DISABLED;
    }

    public static boolean isCompanyDisabled(int code) {
        return code == ERROR_COMPANY_DISABLED;
    }

    public static boolean isCompanyExpired(int code) {
        return code == ERROR_COMPANY_EXPIRED;
    }
}
