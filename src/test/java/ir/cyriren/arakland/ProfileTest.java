/*
 * Drives the profile screen and its sub-screens end to end under Robolectric against the test
 * server. Each test checks the visible widgets and also what the server and shared preferences
 * hold afterwards. The @Before method signs a user in, walks real start-up from splash through
 * main to the profile screen, and keeps the session token and the opened screen in fields that
 * every test reuses. Tests act only through clicks, dialog buttons and faked activity results,
 * then use await until the asynchronous request has ended before asserting. The two helpers wrap
 * the name dialog and the server's address list.
 */
package ir.cyriren.arakland;

import static android.os.Looper.getMainLooper;
import static ir.cyriren.arakland.testsupport.TestServer.app;
import static ir.cyriren.arakland.testsupport.TestServer.await;
import static ir.cyriren.arakland.testsupport.TestServer.row;
import static ir.cyriren.arakland.testsupport.TestServer.server;
import static ir.cyriren.arakland.testsupport.TestServer.snackbar;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static ir.cyriren.arakland.testsupport.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.list.AddressAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.CropImageActivity;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Profile (P08_Profile), addresses (P09_AddressList, P09_NewAddress), discount codes (P09_TakhfifCodes). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {
    /**
     * A mobile number different from the other test classes' ones, so the server user and its
     * addresses belong to this class.
     */
    static final String MOBILE = "09120000032";
    /**
     * Session token from signIn, passed to direct server calls that seed or read this user's data
     * without going through the screens.
     */
    String token;
    P08_Profile profile;

    /** Signed in, real start-up to P03_Main, then the drawer's profile entry. */
    @Before
    public void openProfile() {
        // signIn runs before the splash opens, so start-up finds stored credentials and goes to
        // main rather than to registration or login.
        token = TestServer.signIn(MOBILE, "Sara");
        P01_Splash splash = TestServer.open(P01_Splash.class, null);
        // Each screen is opened from the intent its predecessor started, so the chain follows the
        // app's real navigation instead of building screens directly.
        P03_Main main = TestServer.open(P03_Main.class, TestServer.nextStarted(splash));
        main.findViewById(R.id.nav_layout_profile).performClick();
        profile = TestServer.open(P08_Profile.class, TestServer.nextStarted(main));
    }

    /**
     * Name rules, the pick-crop-upload chain for the picture, and the share and store intents, all
     * from one profile screen.
     */
    @Test
    public void profileNameImageShareAndStore() throws Exception {
        assertEquals("Sara", profile.nameText.getText().toString());
        assertEquals(MOBILE, text(profile, R.id.profile_txt_mobile));

        // A one-letter name is refused locally with a toast, before any request is sent.
        rename("S");
        assertEquals("حداقل دو حرف وارد نمایید.", ShadowToast.getTextOfLatestToast());
        // Leading and trailing spaces are dropped, so the server, the preferences and the label
        // all end up with the trimmed name.
        rename("  Sara Karimi ");
        // The rename is asynchronous; waiting for both the closed progress dialog and the new
        // label keeps the server from being read before the request has ended.
        await(() -> !profile.progressDialog.isShowing() && profile.nameText.getText().toString().equals("Sara Karimi"));
        assertEquals("Sara Karimi", user(MOBILE).get("name").getAsString());
        assertEquals("Sara Karimi", G.prefs.preferences.getString("name", ""));

        // image: confirm -> pick (9162) -> crop (6709) -> upload
        profile.profileImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_ok).performClick();
        // The confirm button starts the picker for a result; its request code is what routes the
        // later receiveResult back into the pick branch.
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a content Uri from the picker makes the profile start the crop screen with
        // that same Uri as its data.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());
        // max_x 300 bounds the crop output width, which is why the uploaded picture is checked for
        // width 300 below.
        assertEquals(300, crop.intent.getIntExtra("max_x", 0));
        // The profile screen chooses the output Uri; the crop result must point back at it so the
        // upload can read the picture.
        Uri output = crop.intent.getParcelableExtra("output");
        // the crop screen's 300x300 picture at that Uri (handed over through the content resolver:
        // Robolectric's legacy ImageDecoder reads streams but not file descriptors)
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // registerInputStream serves these PNG bytes whenever the app opens that Uri through its
        // content resolver.
        shadowOf(profile.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));
        // The upload is done once the wait dialog is gone and the stored image name ends in .png;
        // the server makes the name, and the next lines read it back.
        await(() -> !profile.progressDialog.isShowing() && G.prefs.preferences.getString("image", "").endsWith(".png"));
        String image = G.prefs.preferences.getString("image", "");
        assertEquals(image, user(MOBILE).get("image").getAsString());
        // Fetching the stored name under the user-image path proves the server kept the uploaded
        // file, not only its name.
        try (InputStream in = new URL("https://store.example/images/user/" + image).openStream()) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }

        // Share wraps an ACTION_SEND text in a chooser; the text must carry the new name and the
        // package name.
        profile.findViewById(R.id.profile_layout_share).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Sara Karimi"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(profile.getPackageName()));

        profile.findViewById(R.id.profile_layout_cafebazaar).performClick();
        // The store entry sends a view intent limited to the store app's package, with a details
        // link built from this package name.
        Intent store = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertEquals("bazaar://details?id=" + profile.getPackageName(), store.getDataString());
        // the store app missing -> its message
        shadowOf(app()).checkActivities(true);
        // With checkActivities(true), Robolectric makes starting an intent that no activity
        // resolves throw, so this second click takes the app's store-missing path and shows a
        // snackbar.
        profile.findViewById(R.id.profile_layout_cafebazaar).performClick();
        await(() -> "\u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0648\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.".equals(snackbar(profile)));
    }

    /**
     * Address list against server data seeded through the token: listing, the refusal to leave
     * without a choice, selecting, deleting with a valid and with an expired session, and adding.
     */
    @Test
    public void addressesListSelectDeleteAdd() {
        // Two addresses are inserted directly on the server, so the list screen shows them without
        // using its own add form.
        server(token, "userInsertAddress", "content", "Arak, Bazaar 3");
        server(token, "userInsertAddress", "content", "Arak, Shariati St. 12");
        profile.findViewById(R.id.profile_layout_address).performClick();
        // buildActivity keeps the ActivityController, which the end of the test needs to pause and
        // resume the list.
        ActivityController<P09_AddressList> controller =
                Robolectric.buildActivity(P09_AddressList.class, TestServer.nextStarted(profile)).setup();
        P09_AddressList list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The adapter is only set once the list answer arrives, so the wait covers both the
        // adapter and the wait dialog.
        await(() -> rows.getAdapter() != null && !list.progressDialog.isShowing());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows keep the server's order, so the first inserted address is row 0.
        assertEquals("Arak, Bazaar 3", text(row(rows, 0), R.id.address_title));
        assertEquals("Arak, Shariati St. 12", text(row(rows, 1), R.id.address_title));

        // leaving without a choice is refused
        list.onBackPressed();
        // Back is swallowed while no address is chosen; the screen stays open and a snackbar asks
        // for a choice.
        assertFalse(list.isFinishing());
        await(() -> "\u06cc\u06a9 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f!".equals(snackbar(list)));

        // Selecting stores the row's text as the address preference and moves the selected marker
        // to this row only.
        row(rows, 1).findViewById(R.id.address_select_layout).performClick();
        assertEquals("Arak, Shariati St. 12", G.prefs.preferences.getString("address", ""));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.address_selected).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.address_selected).getVisibility());

        // an expired session: the delete opens login and its wait dialog closes
        G.prefs.savePreference("token", "expired");
        // With the token overwritten, the delete request is refused; the app then starts
        // P02_Login, and the adapter's own wait dialog must not stay open.
        row(rows, 0).findViewById(R.id.address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_ok).performClick();
        TestServer.next(list, P02_Login.class);
        assertFalse(((AddressAdapter) rows.getAdapter()).progressDialog.isShowing());
        // Puts the real token back so the following deletes and inserts succeed.
        G.prefs.savePreference("token", token);

        // delete the selected one: confirm -> server -> row gone, choice cleared
        row(rows, 1).findViewById(R.id.address_delete).performClick();
        // Deleting the chosen address also empties the address preference, which is checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_ok).performClick();
        // Waiting on both the adapter and the server list confirms that the row left both the
        // screen and the server.
        await(() -> rows.getAdapter().getItemCount() == 1 && addresses().size() == 1);
        assertEquals("Arak, Bazaar 3", addresses().get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("", G.prefs.preferences.getString("address", ""));

        // add: empty is not sent, a duplicate gets its message, a new one reloads the list
        list.findViewById(R.id.fab_new).performClick();
        P09_NewAddress add = TestServer.open(P09_NewAddress.class, TestServer.nextStarted(list));
        // Blank input counts as empty: a toast appears, no request is sent, and so no wait dialog
        // opens.
        add.addressInput.setText("   ");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("\u0622\u062f\u0631\u0633 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.progressDialog.isShowing());
        // The same text as the remaining address, so the server rejects it as a duplicate and the
        // count stays 1.
        add.addressInput.setText("Arak, Bazaar 3");
        add.findViewById(R.id.btn_save).performClick();
        await(() -> "آدرس وارد شده تکراری است!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, addresses().size());
        // Surrounding spaces are dropped before saving, so the new row shows the trimmed text.
        add.addressInput.setText(" Arak, Imam St. 5 ");
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        assertEquals("اطلاعات با موفقیت ثبت گردید.", ShadowToast.getTextOfLatestToast());
        // The list reloads on resume; two pause-resume cycles here ask for the list twice, and the
        // following wait checks that the rows settle at two and that every wait dialog has closed.
        synchronized (ShopServer.class) { // off and on again before the server answers the reload
            controller.pause().resume();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            controller.pause().resume();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        await(() -> rows.getAdapter().getItemCount() == 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The new address appears after the old one, matching the server's insertion order.
        assertEquals("Arak, Imam St. 5", text(row(rows, 1), R.id.address_title));
    }

    /**
     * Discount codes: every row must repeat the fields of the server's own list for this user, in
     * the same order.
     */
    @Test
    public void discountCodesFromServer() {
        profile.findViewById(R.id.profile_layout_takhfif_codes).performClick();
        P09_TakhfifCodes codes = TestServer.open(P09_TakhfifCodes.class, TestServer.nextStarted(profile));
        RecyclerView rows = codes.findViewById(R.id.recyclerview);
        await(() -> !codes.progressDialog.isShowing() && rows.getAdapter().getItemCount() > 0);
        // The expected rows are read from the server at test time rather than written into the
        // test, so the check follows whatever the seed holds.
        JsonArray expected = server(token, "userGetTakhfifList").getAsJsonArray("data");
        assertEquals(expected.size(), rows.getAdapter().getItemCount());
        // An empty server list can't pass here, because the earlier wait already required at least
        // one row.
        for (int i = 0; i < expected.size(); i++) {
            JsonObject code = expected.get(i).getAsJsonObject();
            View row = row(rows, i);
            assertEquals(code.get("code").getAsString(), text(row, R.id.takhfif_code));
            assertEquals(code.get("value").getAsString(), text(row, R.id.takhfif_value));
            assertEquals(code.get("limit_cost").getAsString(), text(row, R.id.takhfif_limit));
            assertEquals(code.get("date2").getAsString(), text(row, R.id.takhfif_date2));
        }
    }

    /** The name dialog: type, then its positive button. */
    private void rename(String name) {
        // Opens the name dialog; the latest dialog is taken to be this one, so no other dialog may
        // appear in between.
        profile.findViewById(R.id.profile_txt_name_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edt)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, so a local refusal's toast
        // is already there when rename returns.
        shadowOf(getMainLooper()).idle();
    }

    private JsonArray addresses() {
        // A direct server read of this user's addresses, independent of what the list screen
        // shows.
        return server(token, "userGetAddressList").getAsJsonArray("data");
    }
}
