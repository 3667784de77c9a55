/*
 * Holds one selectable content row as text fields plus an integer position, all read and written
 * through string keys.
 */
package app.model;

public class ContentRow {
    public int pos;

    public String id;
    public String content;
    public String selected;

    public String getField(String key) {
        switch (key) {
            case "pos":
                // The position comes back as its decimal text, so 4 becomes "4".
                return String.valueOf(pos);
            case "id":
                return id;
            case "content":
                return content;
            case "selected":
                return selected;
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "pos":
                // Integer.valueOf throws NumberFormatException on text that is not a whole number,
                // such as "2.0", and pos then keeps its old value.
                pos = Integer.valueOf(value);
                break;
            case "id":
                id = value;
                break;
            case "content":
                content = value;
                break;
            case "selected":
                selected = value;
                break;
            default:
                break;
        }
    }
}
