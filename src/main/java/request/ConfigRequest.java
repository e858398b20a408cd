package request;

/**
 * The request for an app's config items.
 */
public class ConfigRequest {
    public final String configKey;

    private ConfigRequest(String configKey) {
        this.configKey = configKey;
    }

    public static ConfigRequest create(String configKey) {
        return new ConfigRequest(configKey);
    }
}
