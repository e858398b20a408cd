package config;

/**
 * Where the list of common servers comes from: the system property qxda.common_server_url (the
 * stand-in server sets it), else none.
 */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static String getCommonServerUrl() {
        return System.getProperty("qxda.common_server_url", "");
    }
}
