/*
 * Holds one user comment's author name, date and text as strings, read and written through a
 * string key.
 */
package app.model;

public class Comment {
    public String username;
    public String date;
    public String comment;

    public String getField(String key) {
        switch (key) {
            case "username":
                return username;
            case "date":
                return date;
            case "comment":
                return comment;
            // An unknown key reads as an empty string, and setField ignores unknown keys without
            // error.
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "username":
                username = value;
                break;
            case "date":
                date = value;
                break;
            case "comment":
                comment = value;
                break;
            default:
                break;
        }
    }
}
