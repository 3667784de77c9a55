package app.settings;

/**
 * Numeric values are kept as strings, so consumers must parse them; these defaults hold until
 * overwritten.
 */
public class ServiceSettings {
    public String requestTimeout = "10000";
    public String readTimeout = "30000";
    public String retryDelay = "3000";
    public String maxRetries = "9";
    public String pollInterval = "21";
    public String supportPhone = "08600000000";
    public String enabledFlag = "1";
    public String versionCode = "1";
    public String maintenanceMessage = "فروشگاه تا اطلاع بعدی تعطیل است.";
}
