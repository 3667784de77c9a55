/*
 * Holds one category's id, name, image and item count as text, read and written by string key; the
 * key for itemCount is "item_count".
 */
package app.model;

public class CategoryItem {
    /**
     * Static, so every instance and every caller shares one selected id; it starts empty, not
     * null.
     */
    public static String selectedCategoryId = "";

    public String id;
    public String name;
    public String image;
    public String itemCount;

    public String getField(String key) {
        switch (key) {
            case "id":
                return id;
            case "name":
                return name;
            case "image":
                return image;
            case "item_count":
                return itemCount;
            default:
                return "";
        }
    }

    public void setField(String key, String value) {
        switch (key) {
            case "id":
                id = value;
                break;
            case "name":
                name = value;
                break;
            case "image":
                image = value;
                break;
            case "item_count":
                itemCount = value;
                break;
            default:
                // Unknown keys are ignored and leave every field unchanged.
                break;
        }
    }
}
