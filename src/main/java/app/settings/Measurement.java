/*
 * Mutable holder for an integer count and a float ratio, both starting at zero.
 */
package app.settings;

public class Measurement {
    public int count;
    public float ratio;
}
