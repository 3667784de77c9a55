/*
 * Mutable holder for two public text fields, both starting as empty strings.
 */
package app.settings;

public class PairHolder {
    public String title = "";
    public String image = "";
}
