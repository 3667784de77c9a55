package app.settings;

/**
 * Unlike the other three fields, seen defaults to "0" rather than an empty string.
 */
public class QuadSettings {
    public String message = "";
    public String date = "";
    public String type = "";
    public String seen = "0";
}
