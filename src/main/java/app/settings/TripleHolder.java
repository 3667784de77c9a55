package app.settings;

/**
 * Three public strings, each empty rather than null until reassigned.
 */
public class TripleHolder {
    public String first = "";
    public String second = "";
    public String third = "";
}
