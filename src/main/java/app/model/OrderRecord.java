/*
 * Holds an order's id, date and status as text, read and written through string keys.
 */
package app.model;

public class OrderRecord {
    public String id;
    public String date;
    public String status;

    public String getField(String key) {
        switch (key) {
            case "id":
                return id;
            case "date":
                return date;
            case "status":
                return status;
            // Any other key reads as an empty string and is ignored by setField.
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "id":
                id = value;
                break;
            case "date":
                date = value;
                break;
            case "status":
                status = value;
                break;
            default:
                break;
        }
    }
}
