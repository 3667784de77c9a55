/*
 * Holds one product line for display: name, image and standard as text, position, color and price
 * as ints, and amount and order limits as floats. Every field is read as text through getField and
 * written from text through setField, so numbers go through string conversion both ways.
 */
package app.model;

public class ProductItem {
    public int pos;

    public String name;
    public String image;
    public String standard;
    public int color;
    public int price;
    public float amount;
    public float order;
    public float minOrder;
    public float maxOrder;

    public String getField(String key) {
        switch (key) {
            case "pos":
                // Numbers come back as String.valueOf text, so a float amount of 3f reads as
                // "3.0".
                return String.valueOf(pos);
            case "name":
                return name;
            case "image":
                return image;
            case "standard":
                return standard;
            case "color":
                return String.valueOf(color);
            case "price":
                return String.valueOf(price);
            case "amount":
                return String.valueOf(amount);
            case "order":
                return String.valueOf(order);
            // The underscore keys "min_order" and "max_order" map to minOrder and maxOrder.
            case "min_order":
                return String.valueOf(minOrder);
            case "max_order":
                return String.valueOf(maxOrder);
            default:
                return "";
        }
    }

    /**
     * Int keys parse with Integer.valueOf and float keys with Float.valueOf, and both throw
     * NumberFormatException on text they cannot parse. So "3.0" is accepted for amount but
     * rejected for price.
     */
    public void setField(String key, String value) {
        switch (key) {
            case "pos":
                pos = Integer.valueOf(value);
                break;
            case "name":
                name = value;
                break;
            case "image":
                image = value;
                break;
            case "standard":
                standard = value;
                break;
            case "color":
                color = Integer.valueOf(value);
                break;
            case "price":
                price = Integer.valueOf(value);
                break;
            case "amount":
                amount = Float.valueOf(value);
                break;
            case "order":
                order = Float.valueOf(value);
                break;
            case "min_order":
                minOrder = Float.valueOf(value);
                break;
            case "max_order":
                maxOrder = Float.valueOf(value);
                break;
            default:
                break;
        }
    }
}
