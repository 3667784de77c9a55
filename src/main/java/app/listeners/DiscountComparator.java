/*
 * Orders cart entries by discount fraction (price - salePrice) / price, largest first. For
 * example, 100/80 (0.2) sorts before 100/90 (0.1).
 */
package app.listeners;

import java.util.Comparator;

import app.settings.CartEntry;

public final class DiscountComparator implements Comparator {

    public final int compare(Object obj, Object obj2) {
        CartEntry first = (CartEntry) obj;
        CartEntry second = (CartEntry) obj2;
        return Float.compare(((float) (second.price - second.salePrice)) / ((float) second.price), ((float) (first.price - first.salePrice)) / ((float) first.price));
    }
}
