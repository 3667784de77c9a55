package app.settings;

/**
 * All four fields start as empty strings rather than null.
 */
public class QuadRecord {
    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";
}
