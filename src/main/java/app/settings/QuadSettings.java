package app.settings;

/**
 * Unlike the other three fields, fallback defaults to "0" rather than an empty string.
 */
public class QuadSettings {
    public String first = "";
    public String second = "";
    public String third = "";
    public String fallback = "0";
}
