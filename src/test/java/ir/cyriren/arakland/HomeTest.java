/*
 * Robolectric tests of the home screen reached through a real start-up: the splash screen runs
 * against the stub shop server with stored credentials, and the tests then check the result. They
 * cover banners, slider, date and delivery-hour texts, category tiles, the four item lists, the
 * drawer entries with their exit confirmation, the empty-cart button, the search menu, and the
 * category to sub-category to items path. One user is registered once for the whole class, and
 * each test starts up again from that shared token. Helpers read the item ids behind a list, find
 * a shown row by item id, and wait for a real bitmap to replace a placeholder.
 */
package ir.cyriren.arakland;

import static ir.cyriren.arakland.testsupport.TestServer.newestSnackbar;
import static ir.cyriren.arakland.testsupport.TestServer.next;
import static ir.cyriren.arakland.testsupport.TestServer.prefs;
import static ir.cyriren.arakland.testsupport.TestServer.server;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ItemAdapter;
import app.list.ItemListAdapter;
import app.model.ItemRecord;

import com.google.gson.JsonParser;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopstub.ShopServer;

/** Home screen after a real start-up; category tile → sub-categories → items. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {
    /**
     * Each test class uses its own mobile number; the name is checked against the drawer later.
     */
    static final String MOBILE = "09120000042", NAME = "Sara";
    /**
     * Static because it is set once in registerUser and then reused by every test through startUp.
     */
    static String token;

    @BeforeClass
    public static void registerUser() throws Exception {
        // Runs once before all tests, so every test sees the same past order and profile image.
        token = TestServer.register(MOBILE, NAME);
        // a past order of item 3 makes it a favourite; a profile image uploaded as P08_Profile does
        String userId = ShopServer.users.get(ShopServer.users.size() - 1).get("user_id").getAsString();
        // A finished order holding item 3 is what the home screen's first list later shows as the
        // only favourite, "3".
        ShopServer.factors.add(new JsonParser().parse("{\"user_id\":\"" + userId
                + "\",\"status\":\"done\",\"items\":[{\"item_id\":\"3\"}]}").getAsJsonObject());
        // The profile image is sent as Base64 text of a PNG file through the same action the
        // profile screen uses.
        server(token, "updateProfileImage", "image_file", Base64.getEncoder().encodeToString(
                Files.readAllBytes(new File("stubs/server/images/items/i1.png").toPath())));
    }

    /** Stores the credentials, runs P01_Splash against the server and opens the P03_Main it starts. */
    static P03_Main startUp(String token, String mobile) {
        // commit writes synchronously, so the splash screen created on the next line already finds
        // the token and mobile.
        prefs().edit().putString("token", token).putString("mobile", mobile).commit();
        // setup drives the splash through its whole start-up lifecycle; next then takes the
        // P03_Main start it requests.
        P01_Splash splash = Robolectric.buildActivity(P01_Splash.class).setup().get();
        return TestServer.open(P03_Main.class, next(splash, P03_Main.class));
    }

    static String started(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next start; with no start it returns null and this line throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Ids of the items a list holds; its first row must show the first name. */
    static List<String> ids(RecyclerView list) {
        // The condition is true at once, so nothing is waited for beyond what waitFor itself does
        // before its first check.
        TestServer.waitFor(() -> true);
        // The home lists and the item screens use two adapter classes, each with its own items
        // field.
        List<ItemRecord> items = list.getAdapter() instanceof ItemAdapter
                ? ((ItemAdapter) list.getAdapter()).items : ((ItemListAdapter) list.getAdapter()).items;
        List<String> ids = new ArrayList<>();
        for (ItemRecord r : items) ids.add(r.id);
        // Only the first shown row is checked against its record; an empty list skips the check.
        if (!items.isEmpty()) assertEquals(items.get(0).name, text(list.getChildAt(0), R.id.item_name));
        return ids;
    }

    /** The shown row of an item list for this item id. */
    static View row(RecyclerView list, String id) {
        TestServer.waitFor(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            // The holder class follows the adapter, and either class exposes the row's item id.
            if (id.equals(h instanceof ItemAdapter.ItemViewHolder ? ((ItemAdapter.ItemViewHolder) h).itemId
                    : ((ItemListAdapter.ItemListViewHolder) h).itemId)) return h.itemView;
        }
        // Only rows currently laid out are searched, so an item scrolled out of view fails here as
        // well.
        throw new AssertionError("item " + id + " not shown");
    }

    /** Width of the loaded bitmap (the 32 px placeholders excluded). */
    static int loadedWidth(ImageView view) {
        // Waits until a BitmapDrawable is shown whose width is not the 32 px of the placeholders,
        // so the loaded image is measured.
        TestServer.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 32);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void homeShowsSlidesDateHoursCategoriesAndItemRows() {
        P03_Main main = startUp(token, MOBILE);
        for (ImageView banner : new ImageView[] {main.banner1, main.banner2, main.banner3, main.banner4})
            assertEquals(800, loadedWidth(banner));
        Set<String> slides = new HashSet<>(), expected = new HashSet<>();
        // The slider is advanced after each read. The URLs go into a set, so the four slides must
        // be distinct, but their order is not checked.
        for (int i = 1; i <= 4; i++, main.slider.moveNextPosition(false)) {
            slides.add(main.slider.getCurrentSlider().getUrl());
            expected.add("https://store.example/images/slide/sl" + i + ".png");
        }
        assertEquals(expected, slides);

        Date now = new Date();
        StringBuilder today = new StringBuilder();
        // Each ASCII digit becomes the digit at the same offset from U+06F0, the Extended
        // Arabic-Indic zero; for example '2' maps to U+06F2. The slashes are kept.
        for (char c : new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now).toCharArray())
            today.append(Character.isDigit(c) ? (char) ('\u06f0' + c - '0') : c);
        // Expected form: a fixed word, the weekday in the "fa" locale, two spaces, then the
        // converted date.
        assertEquals("امروز " + new SimpleDateFormat("EEEE", new Locale("fa")).format(now) + "  " + today,
                main.dateText.getText().toString());
        assertEquals("ارسال سفارش 9 تا 21", main.hourText.getText().toString());

        // The count texts end with a space, and the shown text must match exactly.
        String[][] tiles = {{"میوه", "4 محصول "}, {"سبزیجات", "2 محصول "}};
        assertEquals(2, main.catRecycler.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(tiles[i][0], text(main.catRecycler.getChildAt(i), R.id.txt_cat1_name));
            assertEquals(tiles[i][1], text(main.catRecycler.getChildAt(i), R.id.item_count));
        }

        // favourites from past orders, newest first, vip by name, biggest discount share first
        assertEquals(Arrays.asList("3"), ids(main.userRecycler));
        // Newest first: all six items appear in descending id order.
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), ids(main.newRecycler));
        assertEquals(Arrays.asList("1", "4"), ids(main.vipRecycler));
        List<String> off = ids(main.offRecycler);
        // The two biggest discount shares may come in either order, so only the set of the first
        // two is compared.
        assertEquals(new HashSet<>(Arrays.asList("1", "5")), new HashSet<>(off.subList(0, 2)));
        // A string and an int are compared together: the third entry must be "3" and the list must
        // hold six items.
        assertEquals(Arrays.asList("3", 6), Arrays.asList(off.get(2), off.size()));
    }

    @Test
    public void drawerShowsUserAndOpensItsSevenEntries() {
        P03_Main main = startUp(token, MOBILE);
        assertEquals(NAME, main.drawerName.getText().toString());
        assertEquals(MOBILE, main.drawerMobile.getText().toString());
        assertEquals(200, loadedWidth(main.profileImage));
        // Six entries open screens; the seventh, exit, is covered by the loop below.
        int[] entries = {R.id.nav_layout_profile, R.id.nav_layout_factors, R.id.nav_layout_comments,
                R.id.nav_layout_chat, R.id.nav_layout_support, R.id.nav_layout_help};
        Class<?>[] screens = {P08_Profile.class, P10_factors.class, P11_CommentList.class,
                P11_SupportList.class, P11_Support.class, P12_Help.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // The started class names must come in the same order as the entries clicked.
            assertEquals(screens[i].getName(), started(main));
        }
        // the exit entry and the back key ask first; cancel keeps the app running
        for (Runnable exit : new Runnable[] {() -> main.findViewById(R.id.nav_layout_exit).performClick(), main::onBackPressed}) {
            exit.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("آیا میخواهید از برنامه خارج شوید؟", text(dialog.getWindow().getDecorView(), R.id.confirm_message));
            // Cancel must close the dialog without finishing the activity.
            dialog.findViewById(R.id.confirm_btn_cancel).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void emptyCartButtonSaysSoAndSearchMenuOpensSearch() {
        P03_Main main = startUp(token, MOBILE);
        // countText is static on P03_Main and shows the cart count, zero for a fresh start.
        assertEquals("0", P03_Main.countText.getText().toString());
        main.findViewById(R.id.factor_btn_show).performClick();
        // With an empty cart the button only shows a snackbar and starts no activity.
        assertEquals(main.getString(R.string.cart_is_empty), newestSnackbar(main));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(P05_ItemSearch.class.getName(), started(main));
        // Opening search also sets the static filter type that the search screen reads.
        assertEquals("search", ItemRecord.filterType);
    }

    @Test
    public void categoryTileListsSubCategoriesThenItems() {
        P03_Main main = startUp(token, MOBILE);
        main.catRecycler.getChildAt(0).findViewById(R.id.lyt_cat1_layout).performClick();
        // next supplies the intent P03_Main started, so P04_Cat opens with the tile's extras.
        P04_Cat cat = TestServer.open(P04_Cat.class, next(main, P04_Cat.class));
        assertEquals("میوه", cat.getSupportActionBar().getTitle());
        // The sub-category rows are read only after this wait.
        TestServer.waitFor(() -> true);
        String[][] subs = {{"میوه فصل", "3 محصول "}, {"خشکبار", "1 محصول "}};
        assertEquals(2, cat.recyclerView.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(subs[i][0], text(cat.recyclerView.getChildAt(i), R.id.txt_cat2_name));
            assertEquals(subs[i][1], text(cat.recyclerView.getChildAt(i), R.id.item_count));
        }
        cat.recyclerView.getChildAt(0).findViewById(R.id.lyt_cat2_layout).performClick();
        P05_Item items = TestServer.open(P05_Item.class, next(cat, P05_Item.class));
        assertEquals("میوه فصل", items.getSupportActionBar().getTitle());
        // Sub-category 1 holds three items ordered by name, which gives ids 1, 3, 2.
        assertEquals(Arrays.asList("1", "3", "2"), ids(items.recyclerView)); // sub-category 1 by name
    }
}
