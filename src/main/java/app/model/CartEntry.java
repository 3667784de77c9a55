/*
 * Holds a cart line's name, price and count as text, read and written by string key so that
 * generic code can fill or show it.
 */
package app.model;

public class CartEntry {
    public String name;
    public String price;
    public String count;

    public String getField(String key) {
        switch (key) {
            case "name":
                return name;
            case "price":
                return price;
            case "count":
                return count;
            // An unknown key reads as an empty string, not null.
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "name":
                name = value;
                break;
            case "price":
                price = value;
                break;
            case "count":
                count = value;
                break;
            default:
                break;
        }
    }
}
