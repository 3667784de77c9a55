/*
 * Exposes one shared static array of four fixed int values.
 */
package app.iconres;

public final class IconIds {

    public static final int[] iconIds;

    static {
        iconIds = new int[]{2130903205, 2130903206, 2130903207, 2130903208};
    }
}
