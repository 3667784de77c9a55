/*
 * Holds one message's date, seen flag, type and text, all as strings, read and written through
 * string keys.
 */
package app.model;

public class Message {
    public String date;
    public String seen;
    public String type;
    public String message;

    public String getField(String key) {
        switch (key) {
            case "date":
                return date;
            case "seen":
                return seen;
            case "type":
                return type;
            case "message":
                return message;
            // Unknown keys read as an empty string, and setField ignores them, so a mistyped key
            // fails silently.
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "date":
                date = value;
                break;
            case "seen":
                seen = value;
                break;
            case "type":
                type = value;
                break;
            case "message":
                message = value;
                break;
            default:
                break;
        }
    }
}
