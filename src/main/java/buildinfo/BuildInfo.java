package buildinfo;

/**
 * The build's channel and keys, set once when the application starts.
 */
public final class BuildInfo {
    private static String channel = "";
    private static String appId = "";
    private static String appSecret = "";
    private static String apiKey = "";

    private BuildInfo() {
    }

    public static void init(String channel, String appId, String appSecret, String apiKey) {
        BuildInfo.channel = channel;
        BuildInfo.appId = appId;
        BuildInfo.appSecret = appSecret;
        BuildInfo.apiKey = apiKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getBuglyAppId() {
        return appId;
    }

    public static String getBuglyAppKey() {
        return apiKey;
    }

    /** The channel and app id, for the debug text. */
    public static String getDescription() {
        return "channel: " + channel + ", app: " + appId;
    }
}
