package ir.cyriren.arakland;

import static ir.cyriren.arakland.HomeTest.ids;
import static ir.cyriren.arakland.HomeTest.row;
import static ir.cyriren.arakland.HomeTest.startUp;
import static ir.cyriren.arakland.testsupport.TestServer.entry;
import static ir.cyriren.arakland.testsupport.TestServer.newestSnackbar;
import static ir.cyriren.arakland.testsupport.TestServer.next;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Item lists and cart quantities, search, item details, the cart and its stock check. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends ServerTestBase {
    static final String MOBILE = "09120000043";
    static String token;

    @BeforeClass
    public static void registerUser() {
        token = TestServer.register(MOBILE, "Reza");
    }

    /**
     * Clicks a button inside the list row of the item with this id.
     */
    static void click(RecyclerView list, String id, int button) {
        row(list, id).findViewById(button).performClick();
    }

    /**
     * Joins the quantity text and the unit text into one string, in the form the tests below
     * compare.
     */
    static String counter(RecyclerView list, String id) {
        return text(row(list, id), R.id.item_counter) + " " + text(row(list, id), R.id.item_standard);
    }

    /**
     * Seed items by position in ShopServer.seed; index 3 is the item the tests address as id 4
     * when they change its stock.
     */
    static JsonObject seedItem(int index) {
        return ShopServer.seed.getAsJsonArray("items").get(index).getAsJsonObject();
    }

    @Test
    public void itemListsChangeQuantitiesWithinLimitsAndTheCartIsRestored() {
        P03_Main main = startUp(token, MOBILE);
        main.findViewById(R.id.btn_item_new).performClick();
        P05_Item list = TestServer.open(P05_Item.class, next(main, P05_Item.class));
        RecyclerView items = list.recyclerView;
        // The new-items list shows all six seed items, highest id first.
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), ids(items));
        // Item 6 has no stock, so only the not-for-sale button shows.
        assertEquals(View.VISIBLE, row(items, "6").findViewById(R.id.item_btn_nobuy).getVisibility()); // no stock
        assertEquals(View.GONE, row(items, "6").findViewById(R.id.item_btn_buy).getVisibility());

        // item 3: kilo, min 0.5, max 5, stock 2 → buy gives 1 kg, steps of 0.25, stock caps at 2
        click(items, "3", R.id.item_btn_buy);
        assertEquals("1 کیلوگرم", counter(items, "3"));
        // Steps of 0.25 from 1 kg give 1.25, 1.5, 1.75 and 2; the fifth click would pass stock 2,
        // so it is refused with the stock snackbar.
        for (int i = 0; i < 5; i++) click(items, "3", R.id.item_plus);
        assertEquals("موجودی این کالا کافی نیست.", newestSnackbar(list));
        assertEquals("2 کیلوگرم", counter(items, "3"));
        // Five steps down from 2 give 1.75, 1.5, 1.25, 1 and 0.75, and 0.75 is shown in grams.
        for (int i = 0; i < 5; i++) click(items, "3", R.id.item_minus);
        assertEquals("750 گرم", counter(items, "3"));
        // 0.75 drops to 0.5, which stays in the cart at the minimum.
        click(items, "3", R.id.item_minus);
        click(items, "3", R.id.item_minus); // 0.25 is under min 0.5: out of the cart
        assertEquals(0f, entry("3").order, 0);
        // Buys item 3 again at 1 kg so it counts in the totals below.
        click(items, "3", R.id.item_btn_buy);

        // item 4: packs, min 1, max 4, stock 20 → max caps at 4
        click(items, "4", R.id.item_btn_buy);
        // 1 pack becomes 2, 3 and 4; the fourth plus would pass max 4, so it gets the limit
        // snackbar.
        for (int i = 0; i < 4; i++) click(items, "4", R.id.item_plus);
        assertEquals("برای این کالا محدودیت خرید قرار داده شده است!", newestSnackbar(list));
        assertEquals("4 بسته", counter(items, "4"));
        assertEquals("112,000", P05_Item.costText.getText().toString()); // 1 × 40,000 + 4 × 18,000
        // The count is cart lines, not units: items 3 and 4.
        assertEquals("2", P05_Item.countText.getText().toString());

        // A fresh start-up reloads the cart from storage, so the same total and quantities must
        // come back.
        startUp(token, MOBILE);
        assertEquals("112,000", P03_Main.costText.getText().toString());
        assertEquals(Arrays.asList(1f, 4f), Arrays.asList(entry("3").order, entry("4").order));
    }

    @Test
    public void searchRanksTypedTextAndTakesVoiceResults() {
        // two more items, so "موز" matches a whole name, a first word and a last word
        JsonArray seedItems = ShopServer.seed.getAsJsonArray("items");
        // Copies of seed item index 2 (id 3) with new ids and names, so only the names differ for
        // the ranking.
        for (String[] e : new String[][] {{"7", "موز سبز"}, {"8", "شیر موز"}}) {
            JsonObject item = seedItem(2).deepCopy();
            item.addProperty("item_id", e[0]);
            item.addProperty("name", e[1]);
            seedItems.add(item);
        }
        try {
            P03_Main main = startUp(token, MOBILE);
            shadowOf(main).clickMenuItem(R.id.search);
            P05_ItemSearch search = TestServer.open(P05_ItemSearch.class, next(main, P05_ItemSearch.class));
            search.searchEdit.setText("موز");
            // Results follow the kind of match (whole name, then first word, then last word)
            // rather than name order.
            assertEquals(Arrays.asList("3", "7", "8"), ids(search.recyclerView)); // by name it would be 8, 3, 7
            // A blank query empties the results.
            search.searchEdit.setText(" ");
            assertEquals(0, search.recyclerView.getAdapter().getItemCount());

            // On this screen the search menu item starts speech recognition for a result, with
            // language fa.
            shadowOf(search).clickMenuItem(R.id.search);
            Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
            assertEquals("fa", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            // A recognition result fills the search box and filters at once; only item 5 matches.
            shadowOf(search).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("سبزی"))));
            assertEquals("سبزی", search.searchEdit.getText().toString());
            assertEquals(Arrays.asList("5"), ids(search.recyclerView));
            // A cancelled recognition leaves the box unchanged and shows the failure toast.
            shadowOf(search).receiveResult(voice, Activity.RESULT_CANCELED, null);
            assertEquals("جستجوی صوتی نا موفق بود.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes the two appended items so the shared seed has six items again for the other
            // tests.
            seedItems.remove(seedItems.size() - 1);
            seedItems.remove(seedItems.size() - 1);
        }
    }

    @Test
    public void specialListItemDetailsShowTheItemAndBuyOrRemoveIt() {
        P03_Main main = startUp(token, MOBILE);
        main.findViewById(R.id.btn_item_vip).performClick();
        P05_Item list = TestServer.open(P05_Item.class, next(main, P05_Item.class));
        // VIP list title and content: items 1 and 4.
        assertEquals("فروش ویژه", list.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("1", "4"), ids(list.recyclerView));
        // Tapping a row's image opens P05_ItemInfo for that item.
        click(list.recyclerView, "1", R.id.item_image);
        P05_ItemInfo info = TestServer.open(P05_ItemInfo.class, next(list, P05_ItemInfo.class));
        View v = info.getWindow().getDecorView();
        assertEquals(Arrays.asList("سیب قرمز", "سیب قرمز درجه یک", "30,000 تومان", "25,000 تومان"), Arrays.asList(
                text(v, R.id.info_name), text(v, R.id.info_comment), text(v, R.id.item_price2), text(v, R.id.item_price3)));
        // price2 is visible because item 1 has both a list price and a sale price.
        assertEquals(View.VISIBLE, info.findViewById(R.id.item_price2).getVisibility());
        Set<String> slides = new HashSet<>();
        // Three moves over a slider holding two non-empty images visit both of them; the empty
        // image3 is skipped, so the set holds two URLs.
        for (int i = 0; i < 3; i++, info.slider.moveNextPosition(false)) slides.add(info.slider.getCurrentSlider().getUrl());
        assertEquals(new HashSet<>(Arrays.asList("https://shop.example/images/items/i1.png",
                "https://shop.example/images/items/i6.png")), slides); // image3 is empty

        // The item isn't in the cart yet, so the buy button shows and the remove button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.item_btn_back).getVisibility());
        // Buying from the details screen finishes it and adds one unit at the sale price, making
        // the list total 25,000.
        info.findViewById(R.id.item_btn_buy).performClick();
        assertTrue(info.isFinishing());
        assertEquals("25,000", P05_Item.costText.getText().toString());
        // Zeroing the order in memory and then reloading from storage proves the purchase was
        // saved, not only held in memory.
        entry("1").order = 0;
        G.prefs.loadCart(); // the purchase was saved
        assertEquals(1f, entry("1").order, 0);

        click(list.recyclerView, "1", R.id.item_image);
        info = TestServer.open(P05_ItemInfo.class, next(list, P05_ItemInfo.class));
        // The item is now in the cart, so only the remove button is offered.
        assertEquals(View.GONE, info.findViewById(R.id.item_btn_buy).getVisibility());
        info.findViewById(R.id.item_btn_back).performClick();
        // Removing brings the total back to zero, and the reload confirms the removal was stored.
        assertEquals("0", P05_Item.costText.getText().toString());
        G.prefs.loadCart(); // the removal was saved too
        assertEquals(0f, entry("1").order, 0);
    }

    /**
     * Finds the cart row whose name text matches among the rows the RecyclerView has laid out, and
     * fails with the name if none matches.
     */
    static View cartRow(P06_Cart cart, String name) {
        TestServer.waitFor(() -> true);
        for (int i = 0; i < cart.recyclerView.getChildCount(); i++)
            if (text(cart.recyclerView.getChildAt(i), R.id.txt_name).equals(name)) return cart.recyclerView.getChildAt(i);
        throw new AssertionError(name + " not in the cart");
    }

    /**
     * One cart line as "price × order = line total", matching the expected strings in the tests.
     */
    static String line(P06_Cart cart, String name) {
        View row = cartRow(cart, name);
        return text(row, R.id.txt_price) + " × " + text(row, R.id.txt_order) + " = " + text(row, R.id.txt_price_order);
    }

    static void cartClick(P06_Cart cart, String name, int button) {
        cartRow(cart, name).findViewById(button).performClick();
    }

    @Test
    public void cartChangesLinesAndChecksMinimumAndStockWithTheServer() {
        // Minimum 40,000 and free delivery from 60,000 are set on the shared seed before start-up
        // so the app loads them; the finally block puts back 10,000 and 30,000.
        JsonObject settings = ShopServer.seed.getAsJsonObject("settings");
        settings.addProperty("min_factor", "40000");
        settings.addProperty("free_delivery", "60000");
        String apple = "سیب قرمز", raisins = "کشمش";
        try {
            P03_Main main = startUp(token, MOBILE);
            click(main.vipRecycler, "1", R.id.item_btn_buy);
            // Buying from the home VIP row updates main's total to 25,000 + 18,000 = 43,000 and
            // its badge to 2.
            click(main.vipRecycler, "4", R.id.item_btn_buy); // both from a home row: total and badge there
            assertEquals("43,000", P03_Main.costText.getText().toString());
            assertEquals("2", P03_Main.countText.getText().toString());
            main.findViewById(R.id.factor_btn_show).performClick();
            P06_Cart cart = TestServer.open(P06_Cart.class, next(main, P06_Cart.class));
            assertEquals(2, cart.recyclerView.getChildCount());
            assertEquals("25,000 تومان × 1 = 25,000 تومان", line(cart, apple));
            assertEquals("18,000 تومان × 1 = 18,000 تومان", line(cart, raisins));
            assertEquals("43,000", P06_Cart.costView.getText().toString());
            // 43,000 is under 60,000, so the free-delivery notice shows.
            assertEquals("سفارش های بالای 60,000 تومان با پیک رایگان ارسال می گردد!", P06_Cart.warningView.getText().toString());

            // At its minimum of 1 pack, minus doesn't remove the line; the snackbar points to
            // delete instead.
            cartClick(cart, raisins, R.id.txt_minus); // at its min 1
            assertEquals("برای حذف این آیتم روی حذف کلیک نمایید.", newestSnackbar(cart));
            cartClick(cart, raisins, R.id.txt_plus);
            // Raisins go to 2 packs and apple to 1.25 kg: 25,000 × 1.25 = 31,250, and 31,250 +
            // 36,000 = 67,250, above 60,000, so the notice hides.
            cartClick(cart, apple, R.id.txt_plus);
            assertEquals("25,000 تومان × 1.25 = 31,250 تومان", line(cart, apple));
            assertEquals("67,250", P06_Cart.costView.getText().toString());
            assertEquals(View.GONE, P06_Cart.warningView.getVisibility());

            // the server has one pack left: the line is lowered, shown red, and a dialog explains
            seedItem(3).addProperty("amount", "1");
            cart.findViewById(R.id.btn_next).performClick();
            // The check lowers raisins to the available 1 pack: the total becomes 31,250 + 18,000
            // = 49,250, the line's name turns red, and a dialog with the update button opens.
            TestServer.waitFor(() -> entry("4").order == 1f);
            assertEquals("18,000 تومان × 1 = 18,000 تومان", line(cart, raisins));
            assertEquals(Color.RED, ((TextView) cartRow(cart, raisins).findViewById(R.id.txt_name)).getCurrentTextColor());
            assertEquals("49,250", P06_Cart.costView.getText().toString());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("بروزرسانی سبد خرید", text(dialog.getWindow().getDecorView(), R.id.material_dialog_btn));
            dialog.findViewById(R.id.material_dialog_btn).performClick();
            assertFalse(dialog.isShowing());

            // Deleting raisins leaves 31,250, below the 40,000 minimum; the warning shows that
            // rule, and next is refused with the same text as a snackbar and starts nothing.
            cartClick(cart, raisins, R.id.txt_delete);
            assertEquals("31,250", P06_Cart.costView.getText().toString());
            String minimum = "حداقل مبلغ خرید 40,000 تومان می باشد!";
            assertEquals(minimum, P06_Cart.warningView.getText().toString());
            cart.findViewById(R.id.btn_next).performClick();
            assertEquals(minimum, newestSnackbar(cart));
            assertNull(shadowOf(cart).getNextStartedActivity());

            // Apple goes to 1.5 and then 1.75 kg: 25,000 × 1.75 = 43,750, which reaches the 40,000
            // minimum.
            cartClick(cart, apple, R.id.txt_plus);
            cartClick(cart, apple, R.id.txt_plus);
            assertEquals("43,750", P06_Cart.costView.getText().toString());
            cart.findViewById(R.id.btn_next).performClick();
            next(cart, P06_OrderTime.class); // all in stock: on to the delivery time
        } finally {
            // Puts back the seed values the rest of the suite expects.
            settings.addProperty("min_factor", "10000");
            settings.addProperty("free_delivery", "30000");
            seedItem(3).addProperty("amount", "20");
        }
    }
}
