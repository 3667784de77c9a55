/*
 * Robolectric tests, without the server, that fill G.orderItems and the static ItemRecord filter
 * fields directly. They check what ItemRecord.filterItems returns, how P05_Item's buy button
 * treats minimum order and stock, and which saved quantities G.prefs restores. Because
 * ItemRecord's filter settings and G.orderItems are static, each test sets all of them before use.
 */
package ir.cyriren.arakland;

import static ir.cyriren.arakland.ShoppingTest.click;
import static ir.cyriren.arakland.ShoppingTest.counter;
import static ir.cyriren.arakland.testsupport.TestServer.entry;
import static org.junit.Assert.assertEquals;

import app.model.ItemRecord;
import app.settings.CartEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules under the shopping screens: filterItems ranking and caps, buy rules, saved-cart restore limits. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    /** Replaces G.orderItems: each row is id, name, sub-category, vip, fav. */
    static void catalogue(String[]... rows) {
        G.orderItems.clear();
        for (String[] r : rows) {
            CartEntry e = new CartEntry();
            e.id = r[0];
            e.name = r[1];
            e.subCategoryId = r[2];
            e.vip = Integer.parseInt(r[3]);
            e.fav = Integer.parseInt(r[4]);
            // Every product gets the same price, stock 10 and max 6, so only the fields a test
            // changes decide the outcome.
            e.price = e.salePrice = 1000;
            e.amount = 10;
            e.maxOrder = 6;
            e.standard = "بسته";
            G.orderItems.add(e);
        }
    }

    static List<String> filter(String type, int max, String text) {
        ItemRecord.filterType = type;
        ItemRecord.maxItems = max;
        ItemRecord.searchText = text;
        ItemRecord.categoryId = "1";
        List<String> ids = new ArrayList<>();
        for (ItemRecord r : ItemRecord.filterItems()) ids.add(r.id);
        return ids;
    }

    @Test
    public void filterItemsRanksSearchPassesAndCapsEveryFilter() {
        // With search text "tea": 6 "tea" matches the whole name, 8 "tea cup" the first word, 7
        // "green tea cup" an inner word, 9 "green tea" the last word, and 10 "steam" contains it.
        // 5 "coffee" does not match.
        catalogue(new String[] {"10", "steam", "2", "1", "1"}, new String[] {"9", "green tea", "1", "0", "0"},
                new String[] {"8", "tea cup", "1", "1", "1"}, new String[] {"7", "green tea cup", "2", "0", "0"},
                new String[] {"6", "tea", "2", "0", "0"}, new String[] {"6", "tea", "2", "0", "0"},
                new String[] {"5", "coffee", "2", "0", "0"});
        // whole name, first word, inner word, last word, any part; a repeated id once
        assertEquals(Arrays.asList("6", "8", "7", "9", "10"), filter("search", 1000, "tea"));
        assertEquals(Arrays.asList("6", "8", "7"), filter("search", 3, "tea")); // the cap spans the passes
        // An empty search text returns nothing.
        assertEquals(Arrays.asList(), filter("search", 1000, ""));
        // Sorting as numbers puts 10 before 9; compared as text, "10" would sort below "9".
        assertEquals(Arrays.asList("10", "9", "8"), filter("itemNew", 3, "")); // ids compared as numbers
        // Only sub-category 1 is kept, sorted by name: green tea (9) before tea cup (8).
        assertEquals(Arrays.asList("9", "8"), filter("item", 1000, "")); // sub-category 1, by name
        assertEquals(Arrays.asList(), filter("itemfav", 1000, ""));
        // Every filter type honours maxItems 1, using the text "e" that most names contain.
        for (String type : new String[] {"itemUser", "itemNew", "itemVip", "itemOff", "item", "search"})
            assertEquals(type, 1, filter(type, 1, "e").size());
    }

    @Test
    public void buyStartsAtAMinimumAboveOneAndNeedsStockForTheMinimum() {
        catalogue(new String[] {"1", "a", "1", "0", "0"}, new String[] {"2", "b", "1", "0", "0"});
        // Product 1 needs at least 3. Product 2 needs 0.5 kilo, but only 0.25 are in stock.
        entry("1").minOrder = 3;
        entry("2").minOrder = 0.5f;
        entry("2").amount = 0.25f;
        entry("2").standard = "کیلو";
        ItemRecord.filterType = "itemNew";
        ItemRecord.maxItems = 100;
        P05_Item list = Robolectric.buildActivity(P05_Item.class).setup().get();
        click(list.recyclerView, "1", R.id.item_btn_buy);
        // The first tap adds the whole minimum of 3, shown with its unit, and the cost becomes 3 ×
        // 1000 = 3,000.
        assertEquals("3 بسته", counter(list.recyclerView, "1"));
        assertEquals("3,000", P05_Item.costText.getText().toString());
        click(list.recyclerView, "2", R.id.item_btn_buy);
        // Stock below the minimum refuses the buy and leaves order at 0.
        assertEquals("موجودی این کالا کافی نیست.", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, entry("2").order, 0);
    }

    @Test
    public void savedCartIsRestoredOnlyWithinStockMinAndMax() {
        catalogue(new String[] {"1", "a", "1", "0", "0"}, new String[] {"2", "b", "1", "0", "0"},
                new String[] {"3", "c", "1", "0", "0"}, new String[] {"4", "d", "1", "0", "0"});
        // All four products are saved with order 2 and then zeroed, so anything loadCart sets
        // shows up.
        for (CartEntry e : G.orderItems) e.order = 2;
        G.prefs.save();
        for (CartEntry e : G.orderItems) e.order = 0;
        // Product 2's stock of 1.75, product 3's max of 1 and product 4's min of 3 each rule out
        // the saved 2. Only product 1 gets it back.
        entry("2").amount = 1.75f;
        entry("3").maxOrder = 1;
        entry("4").minOrder = 3;
        G.prefs.loadCart();
        assertEquals(Arrays.asList(2f, 0f, 0f, 0f),
                Arrays.asList(entry("1").order, entry("2").order, entry("3").order, entry("4").order));
        // After clearCart nothing is restored, not even for product 1.
        G.prefs.clearCart();
        entry("1").order = 0;
        G.prefs.loadCart();
        assertEquals(0f, entry("1").order, 0);
    }
}
