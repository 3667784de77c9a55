/*
 * Default service values, every one stored as text, so numeric fields must be parsed before any
 * arithmetic or comparison.
 */
package app.settings;

public class ServiceSettings {
    public String minAmount = "10000";
    public String freeDeliveryLimit = "30000";
    public String deliveryCost = "3000";
    public String deliveryStart = "9";
    public String deliveryEnd = "21";
    public String supportPhone = "08600000000";
    /**
     * Both flags default to the text "1", not booleans, so checks must compare or parse strings.
     */
    public String openToday = "1";
    public String openStatus = "1";
    public String maintenanceMessage = "فروشگاه تا اطلاع بعدی تعطیل است.";
}
