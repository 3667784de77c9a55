/*
 * Mutable holder for two public text fields, both starting as empty strings rather than null.
 */
package app.settings;

public class PairRecord {
    public String title = "";
    public String comment = "";
}
