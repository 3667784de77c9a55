package ir.cyriren.arakland;

import static android.os.Looper.getMainLooper;
import static ir.cyriren.arakland.testsupport.TestServer.app;
import static ir.cyriren.arakland.testsupport.TestServer.await;
import static ir.cyriren.arakland.testsupport.TestServer.prefs;
import static ir.cyriren.arakland.testsupport.TestServer.snackbar;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.listeners.SplashResponseHandler;
import app.settings.TextTriple;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import shopstub.ShopServer;

/** Start-up: P01_Splash, its splash request and the screens its answers lead to. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends ServerTestBase {

    @Test
    public void signedInStartUpLoadsTheShopAndOpensMain() {
        TestServer.signIn("09120000001", "Sara");
        // The G lists are cleared first, so the size checks below prove they were refilled from
        // the answer.
        G.categories.clear();
        G.orderItems.clear();
        P01_Splash splash = launch();
        Intent next = TestServer.nextStarted(splash);
        assertEquals(P03_Main.class.getName(), next.getComponent().getClassName());

        JsonObject seed = ShopServer.seed;
        assertEquals(seed.getAsJsonObject("settings").get("min_factor").getAsString(), G.settings.minAmount);
        assertEquals(seed.getAsJsonObject("settings").get("phone_sup").getAsString(), G.settings.supportPhone);
        assertEquals(seed.getAsJsonArray("cat1").size(), G.categories.size());
        assertEquals(seed.getAsJsonArray("cat2").size(), G.subCategories.size());
        assertEquals(seed.getAsJsonArray("slide").size(), G.slides.size());
        JsonArray items = seed.getAsJsonArray("items");
        assertEquals(items.size(), G.orderItems.size());
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            int price2 = item.get("price2").getAsInt(), price3 = item.get("price3").getAsInt();
            assertEquals(item.get("item_id").getAsString(), G.orderItems.get(i).id);
            // When a seed item has price2 0, the app uses price3 as the list price; salePrice is
            // always price3.
            assertEquals(price2 == 0 ? price3 : price2, G.orderItems.get(i).price); // seed item 4 has no list price
            assertEquals(price3, G.orderItems.get(i).salePrice);
        }
        // The name from the server is saved to preferences.
        assertEquals("Sara", prefs().getString("name", ""));

        P03_Main main = TestServer.open(P03_Main.class, next);
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutCredentialsRegisterOpensAndWithAnUnknownTokenLogin() {
        // With no stored mobile or token the splash goes to registration, and the support phone
        // keeps the value shown.
        assertEquals(P02_Register.class.getName(), TestServer.nextStarted(launch()).getComponent().getClassName());
        assertEquals("09000000000", G.settings.supportPhone);
        // A stored mobile with a token the server doesn't know leads to login instead.
        prefs().edit().putString("mobile", "09120000002").putString("token", "stale").commit();
        assertEquals(P02_Login.class.getName(), TestServer.nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void closedShopShowsClosedScreenWithItsMessage() throws Exception {
        TestServer.signIn("09120000003", "Sara");
        JsonObject settings = ShopServer.seed.getAsJsonObject("settings");
        // is_open "0" sends a signed-in user to the closed screen, which shows the settings'
        // closed_desc.
        settings.addProperty("is_open", "0");
        try {
            Intent next = TestServer.nextStarted(launch());
            assertEquals(P02_Closed.class.getName(), next.getComponent().getClassName());
            P02_Closed closed = TestServer.open(P02_Closed.class, next);
            assertEquals(settings.get("closed_desc").getAsString(), text(closed, R.id.closed_txt));
            assertTrue(closed.findViewById(R.id.closed_btn).hasOnClickListeners()); // it ends the process
            // a top-level closed_desc replaces the settings' one
            P01_Splash splash = answer("{'result':'done','settings':" + settings + ",'closed_desc':'until spring'}");
            assertEquals(P02_Closed.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertEquals("until spring", G.settings.maintenanceMessage);
        } finally {
            // Reopens the shop for the other tests.
            settings.addProperty("is_open", "1");
        }
    }

    @Test
    public void olderAppGetsDownloadButton() {
        TestServer.signIn("09120000004", "Sara");
        // A server version above the app's own shows the download button instead of moving on.
        ShopServer.seed.addProperty("version", "2");
        try {
            P01_Splash splash = launch();
            String download = splash.getString(R.string.download_new_version);
            await(() -> splash.actionButton.getText().toString().equals(download)); // the request goes out 100 ms after resume
            assertEquals(View.VISIBLE, splash.buttonLayout.getVisibility());
            // The button opens the seed's url in a view intent and finishes the splash.
            splash.actionButton.performClick();
            Intent browser = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(ShopServer.seed.get("url").getAsString(), browser.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            ShopServer.seed.addProperty("version", "1");
        }
    }

    @Test
    public void withoutNetworkSnackbarAndRetryButton() {
        TestServer.signIn("09120000006", "Sara");
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With no active network the splash doesn't send the request and shows the offline
        // snackbar and the retry button.
        shadowOf(cm).setActiveNetworkInfo(null);
        P01_Splash splash = launch();
        shadowOf(getMainLooper()).idle();
        assertEquals("\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!",
                snackbar(splash));
        assertEquals(View.VISIBLE, splash.buttonLayout.getVisibility());
        assertEquals(View.GONE, splash.progressBar.getVisibility());

        // Restoring the saved network info and pressing retry completes start-up to main.
        shadowOf(cm).setActiveNetworkInfo(up);
        splash.actionButton.performClick();
        assertEquals(P03_Main.class.getName(), TestServer.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void answersWithoutUsableDataOnlyShowAMessage() throws Exception {
        String settings = "'settings':" + ShopServer.seed.get("settings");
        // Each case pairs an answer with the snackbar it must produce: missing result, missing
        // result beside settings, error, blocked, an unknown result, and a done answer whose
        // category has only an id.
        String[][] cases = {
                {"{'result':'done'}", "ارتباط با سرور برقرار نشد."},
                {"{" + settings + "}", "ارتباط با سرور برقرار نشد."},
                {"{'result':'error'," + settings + "}", "ارتباط با سرور با خطا همراه بوده است."},
                {"{'result':'blocked'," + settings + "}", "دسترسی شما به برنامه توسط مدیریت مسدود شده است."},
                {"{'result':'ok'," + settings + "}", "ارتباط با سرور بدون پاسخ بوده است."},
                {"{'result':'done'," + settings + ",'cat1':[{'cat1_id':'1'}]}", "اطلاعات دریافت نشد!"}};
        for (String[] c : cases) {
            P01_Splash splash = answer(c[0]);
            // The answer text is the assert message, so a failure names its case.
            assertEquals(c[0], c[1], snackbar(splash));
            assertEquals(View.VISIBLE, splash.buttonLayout.getVisibility());
            // Three seconds of main-looper time pass with no screen started, so no delayed move
            // follows the message.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(c[0], shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void doneReplacesOnlyTheListsItCarriesAndKeepsPricesPositive() throws Exception {
        // A dummy category is added before the answer; since the answer carries no cat1, a size of
        // 1 shows the categories were left alone.
        G.categories.clear();
        G.categories.add(new TextTriple());
        P01_Splash splash = answer("{'result':'done','settings':" + ShopServer.seed.get("settings")
                + ",'items':[" + item("1", "0", "0") + "," + item("2", "900", "800") + "],'itemfav':[{'item_id':'2'}]}");
        assertEquals(1, G.categories.size());
        assertEquals(2, G.orderItems.size());
        // Item 1 has both prices at 0 and ends with price 1, so prices stay positive; item 2 keeps
        // 900.
        assertEquals(1, G.orderItems.get(0).price);
        assertEquals(900, G.orderItems.get(1).price);
        // fav is 1 only for items listed in itemfav.
        assertEquals(0, G.orderItems.get(0).fav);
        assertEquals(1, G.orderItems.get(1).fav);
        assertEquals(P03_Main.class.getName(), TestServer.nextStarted(splash).getComponent().getClassName());
    }

    private static String item(String id, String price2, String price3) {
        // A full item record in the single-quoted style that answer converts; only the id and the
        // two prices vary.
        return "{'item_id':'" + id + "','cat1_id':'1','cat2_id':'1','name':'n" + id + "','price2':'" + price2
                + "','price3':'" + price3 + "','image1':'','image2':'','image3':'','amount':'5','min_order':'1',"
                + "'max_order':'3','standard':'','vip':'0','status':'1','comment':''}";
    }

    /** P01_Splash as the launcher starts it. */
    private static P01_Splash launch() {
        // The main action and launcher category match how the system starts the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), P01_Splash.class);
        return TestServer.open(P01_Splash.class, launcher);
    }

    /** A splash screen (not resumed, so it sends nothing itself) given this answer to its request. */
    private static P01_Splash answer(String json) throws Exception {
        P01_Splash splash = Robolectric.buildActivity(P01_Splash.class).create().visible().get();
        // Single quotes become double quotes so the test strings parse as JSON, and the handler is
        // called directly as if the request had answered.
        new SplashResponseHandler(splash).onResponse(new JSONObject(json.replace('\'', '"')));
        // Idling runs what the handler posted, so snackbars and started activities are in place
        // when answer returns.
        shadowOf(getMainLooper()).idle();
        return splash;
    }
}
