package urls;

/**
 * URLs of a common server, and of a company's app server.
 */
public final class ApiUrls {
    private ApiUrls() {
    }

    public static String appConfigUrl(String server) {
        return server + "/app/config";
    }

    public static String companyInfoUrl(String server) {
        return server + "/company/info";
    }

    public static String complaintUrl(String appServerHost) {
        return appServerHost + "/complaint";
    }
}
