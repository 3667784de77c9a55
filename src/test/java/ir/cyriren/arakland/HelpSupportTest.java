/*
 * Robolectric tests that reach the support and help screens the way a user does: through the
 * drawer of P03_Main or the rules button of P02_Register. They compare what the screens show with
 * ShopServer.seed. Support is checked for its version text, its phone card and the call confirm
 * dialog. Help is checked for its list of server entries, which expand and collapse on tap.
 */
package ir.cyriren.arakland;

import static android.os.Looper.getMainLooper;
import static ir.cyriren.arakland.testsupport.TestServer.app;
import static ir.cyriren.arakland.testsupport.TestServer.prefs;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import shopstub.ShopServer;

/** Support call (P11_Support) and help (P12_Help). */
@RunWith(RobolectricTestRunner.class)
public class HelpSupportTest extends ServerTestBase {

    @Test
    public void supportFromDrawerShowsVersionAndDialsAfterConfirm() {
        P03_Main main = home();
        main.findViewById(R.id.nav_layout_support).performClick();
        P11_Support support = TestServer.open(P11_Support.class, shadowOf(main).getNextStartedActivity());
        // The expected phone is read from the seed, so the test does not depend on G.settings.
        String phone = ShopServer.seed.getAsJsonObject("settings").get("phone_sup").getAsString();
        assertEquals("نسخه 1.0", text(support, R.id.support_txt_version)); // manifest versionName
        assertEquals(View.VISIBLE, support.findViewById(R.id.support_callcard).getVisibility());
        assertEquals("تماس با پشتیبانی " + phone, text(support, R.id.support_phoneSup));

        support.findViewById(R.id.support_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and starts no activity.
        confirm.findViewById(R.id.confirm_btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(support).getNextStartedActivity());

        support.findViewById(R.id.support_call).performClick();
        confirm = ShadowDialog.getLatestDialog();
        // OK both dials and closes the dialog, since ConfirmDialog leaves dismissing to its
        // listeners.
        confirm.findViewById(R.id.confirm_btn_ok).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void supportCardHiddenUnlessElevenDigits() {
        String before = G.settings.supportPhone;
        // A ten-digit number hides the card as INVISIBLE, keeping its space. The finally block
        // restores the shared setting so later tests see the seeded phone.
        G.settings.supportPhone = "0900000000";
        try {
            P11_Support support = TestServer.open(P11_Support.class, new Intent(app(), P11_Support.class));
            assertEquals(View.INVISIBLE, support.findViewById(R.id.support_callcard).getVisibility());
        } finally {
            G.settings.supportPhone = before;
        }
    }

    @Test
    public void helpFromDrawerListsServerEntriesThatOpenAndClose() {
        P03_Main main = home();
        // G.helpItems is cleared so the rows shown must come from this screen's own load.
        G.helpItems.clear();
        main.findViewById(R.id.nav_layout_help).performClick();
        RecyclerView list = helpList(shadowOf(main).getNextStartedActivity());
        JsonObject first = ShopServer.seed.getAsJsonArray("help").get(0).getAsJsonObject();
        assertEquals(first.get("name").getAsString(), text(list.getChildAt(0), R.id.item_help_item_title));
        // Rows start collapsed, showing only the title.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.help_layout_comment).getVisibility());

        // Tapping a title expands that row alone; idling lets the rebind run before the row is
        // read.
        list.getChildAt(0).findViewById(R.id.help_layout_title).performClick();
        shadowOf(getMainLooper()).idle();
        // The row is fetched again because the rebind may have replaced the child view.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.help_layout_comment).getVisibility());
        assertEquals(first.get("comment").getAsString(), text(row, R.id.item_help_item_comment));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.help_layout_comment).getVisibility());

        // A second tap on the same title collapses it.
        row.findViewById(R.id.help_layout_title).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.help_layout_comment).getVisibility());
    }

    @Test
    public void helpFromRegisterRulesWorksWithoutToken() {
        P01_Splash splash = TestServer.open(P01_Splash.class, new Intent(app(), P01_Splash.class));
        P02_Register register = TestServer.open(P02_Register.class, TestServer.nextStarted(splash));
        G.helpItems.clear();
        register.findViewById(R.id.btn_rules).performClick();
        RecyclerView list = helpList(shadowOf(register).getNextStartedActivity());
        // No token is stored, so the list loads without sign-in.
        assertEquals("", prefs().getString("token", ""));
        JsonArray help = ShopServer.seed.getAsJsonArray("help");
        for (int i = 0; i < help.size(); i++)
            assertEquals(help.get(i).getAsJsonObject().get("name").getAsString(),
                    text(list.getChildAt(i), R.id.item_help_item_title));
    }

    /** P03_Main after a signed-in start-up through P01_Splash. */
    private static P03_Main home() {
        // Signing in first makes the splash start P03_Main instead of P02_Register.
        TestServer.signIn("09122222220", "Nima");
        P01_Splash splash = TestServer.open(P01_Splash.class, new Intent(app(), P01_Splash.class));
        return TestServer.open(P03_Main.class, TestServer.nextStarted(splash));
    }

    /** Opens P12_Help from the intent and waits until its list holds the server's entries. */
    private static RecyclerView helpList(Intent intent) {
        assertEquals(P12_Help.class.getName(), intent.getComponent().getClassName());
        P12_Help help = TestServer.open(P12_Help.class, intent);
        int size = ShopServer.seed.getAsJsonArray("help").size();
        // Waits until the RecyclerView has one child per seed entry, because the rows arrive only
        // after the load finishes.
        TestServer.waitFor(() -> ((RecyclerView) help.findViewById(R.id.recyclerview)).getChildCount() == size);
        return help.findViewById(R.id.recyclerview);
    }
}
