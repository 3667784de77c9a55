/*
 * Mutable holder for three public text fields, each starting as an empty string.
 */
package app.settings;

public class TripleValues {
    public String id = "";
    public String date = "";
    public String status = "";
}
