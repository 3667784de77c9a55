/*
 * Holds a titled note with its comment and a selected marker, all as text, read and written by
 * string key.
 */
package app.model;

public class Note {
    public String title;
    public String comment;
    public String selected;

    public String getField(String key) {
        switch (key) {
            case "title":
                return title;
            case "comment":
                return comment;
            case "selected":
                return selected;
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "title":
                title = value;
                break;
            case "comment":
                comment = value;
                break;
            case "selected":
                // The selected value is stored exactly as passed, with no check of what it
                // contains.
                selected = value;
                break;
            default:
                break;
        }
    }
}
