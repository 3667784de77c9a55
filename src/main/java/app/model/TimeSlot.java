/*
 * Holds one time slot's status, date, day, hour and selected marker, all as text, read and written
 * through string keys.
 */
package app.model;

public class TimeSlot {
    public String status;
    public String normalDate;
    public String day;
    public String hour;
    public String selected;

    public String getField(String key) {
        switch (key) {
            case "status":
                return status;
            // The key "normal_date" maps to normalDate; the other fields use their own names as
            // keys.
            case "normal_date":
                return normalDate;
            case "day":
                return day;
            case "hour":
                return hour;
            case "selected":
                return selected;
            // Unknown keys read as an empty string, and setField leaves every field unchanged for
            // them.
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "status":
                status = value;
                break;
            case "normal_date":
                normalDate = value;
                break;
            case "day":
                day = value;
                break;
            case "hour":
                hour = value;
                break;
            case "selected":
                selected = value;
                break;
            default:
                break;
        }
    }
}
