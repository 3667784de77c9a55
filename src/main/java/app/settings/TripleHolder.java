/*
 * Three text fields starting empty; price and count must be parsed before arithmetic.
 */
package app.settings;

public class TripleHolder {
    public String name = "";
    public String price = "";
    public String count = "";
}
