/*
 * A plain mutable record whose public fields are filled by other code. Strings start empty and
 * numbers at zero, so an unfilled entry holds no null text.
 */
package app.settings;

/**
 * One product of G.orderItems with its cart state. order is the quantity in the cart, 0 when the
 * product is not in it. color starts opaque black, because every cart row draws its name in it.
 */
public class CartEntry {
    public String id = "";
    public String categoryId = "";
    public String subCategoryId = "";
    public String name = "";
    public int price;
    public int salePrice;
    public String image1 = "";
    public String image2 = "";
    public String image3 = "";
    /**
     * amount, minOrder, maxOrder and order are floats so they can hold fractional quantities such
     * as 0.5 or 0.25.
     */
    public float amount;
    public float minOrder;
    public float maxOrder;
    public String standard = "";
    public int vip;
    public int fav;
    public String comment = "";
    public float order;
    public int color = 0xFF000000;
}
