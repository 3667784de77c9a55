/*
 * Mutable holder for three public text fields, each starting as an empty string.
 */
package app.settings;

public class TripleRecord {
    public String comment = "";
    public String date = "";
    public String username = "";
}
