/*
 * Orders cart entries by numeric id, largest first, so "10" comes before "9". A non-numeric id
 * throws NumberFormatException.
 */
package app.listeners;

import java.util.Comparator;

import app.settings.CartEntry;

public final class ReverseIdComparator implements Comparator {

    public final int compare(Object obj, Object obj2) {
        CartEntry first = (CartEntry) obj;
        CartEntry second = (CartEntry) obj2;
        return Integer.valueOf(second.id).compareTo(Integer.valueOf(first.id));
    }
}
