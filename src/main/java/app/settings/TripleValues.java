package app.settings;

/**
 * All three fields start empty, so default reads never return null.
 */
public class TripleValues {
    public String first = "";
    public String second = "";
    public String third = "";
}
