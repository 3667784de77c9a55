/*
 * Holds one discount coupon's code, value, cost limit and two dates, all as text, read and written
 * by string key.
 */
package app.model;

public class Coupon {
    public String code;
    public String value;
    public String limitCost;
    public String date1;
    public String date2;

    public String getField(String key) {
        switch (key) {
            case "code":
                return code;
            case "value":
                return value;
            // The key uses the underscore form "limit_cost", while the field is named limitCost.
            case "limit_cost":
                return limitCost;
            case "date1":
                return date1;
            case "date2":
                return date2;
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "code":
                code = value;
                break;
            case "value":
                // The parameter named value shadows the field, so "this." is required; without it
                // the assignment would change only the parameter.
                this.value = value;
                break;
            case "limit_cost":
                limitCost = value;
                break;
            case "date1":
                date1 = value;
                break;
            case "date2":
                date2 = value;
                break;
            default:
                break;
        }
    }
}
