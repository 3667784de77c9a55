/*
 * Mutable holder for three public text fields, each starting as an empty string.
 */
package app.settings;

public class TextTriple {
    public String id = "";
    public String name = "";
    public String image = "";
}
