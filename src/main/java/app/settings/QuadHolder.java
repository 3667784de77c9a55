package app.settings;

/**
 * Four public strings, each initialised empty, so default reads never return null.
 */
public class QuadHolder {
    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";
}
