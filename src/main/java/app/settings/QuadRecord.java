/*
 * Mutable holder for four public text fields, each starting as an empty string.
 */
package app.settings;

public class QuadRecord {
    public String categoryId = "";
    public String id = "";
    public String name = "";
    public String image = "";
}
