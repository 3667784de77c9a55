/*
 * Robolectric tests of choosing a delivery slot in P06_OrderTime and of placing an order in
 * P07_Final against the stub shop server. Before each test the user signs in and the real splash
 * start-up runs, which fills the shared G state. The tests then set the cart and the chosen slot
 * directly in G. They cover slot validation and recording, address and discount handling, the
 * stored order and stock, a sold-out answer that trims the cart, and a repeated order code.
 * Helpers set a one-item cart, take the server's last slot, press send and confirm, and poll for a
 * dialog by its title.
 */
package ir.cyriren.arakland;

import static android.os.Looper.getMainLooper;
import static ir.cyriren.arakland.testsupport.TestServer.await;
import static ir.cyriren.arakland.testsupport.TestServer.body;
import static ir.cyriren.arakland.testsupport.TestServer.entry;
import static ir.cyriren.arakland.testsupport.TestServer.row;
import static ir.cyriren.arakland.testsupport.TestServer.server;
import static ir.cyriren.arakland.testsupport.TestServer.snackbar;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Delivery time (P06_OrderTime) and placing the order (P07_Final). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTestBase {
    /**
     * Each test class uses its own mobile number.
     */
    static final String MOBILE = "09120000031";
    String token;

    /** Signed in, then the real start-up: P01_Splash's splash request fills G and opens P03_Main. */
    @Before
    public void startUp() {
        token = TestServer.signIn(MOBILE, "Sara");
        // The start it requests is consumed but P03_Main is not opened; only the G state the
        // splash fills is needed.
        TestServer.nextStarted(TestServer.open(P01_Splash.class, null));
    }

    @Test
    public void deliveryTimeSlotsFromServer() {
        // The cart must hold something for the slot screen to be tested.
        cart("1", 2);
        P06_OrderTime screen = TestServer.open(P06_OrderTime.class, null);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null && !screen.progressDialog.isShowing());

        // The same list is fetched directly so the grid can be compared with the server's own
        // answer.
        JsonArray slots = server(token, "userGetOrderTimeList").getAsJsonArray("data");
        assertEquals(slots.size(), grid.getAdapter().getItemCount());
        // The slots are laid out three per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Pressing next with no slot chosen shows a snackbar and starts nothing.
        screen.findViewById(R.id.btn_next).performClick();
        await(() -> "یک زمان برای ارسال سفارش انتخاب نمایید.".equals(snackbar(screen)));
        assertNull(shadowOf(screen).getNextStartedActivity());

        int open = 0;
        while (!slots.get(open).getAsJsonObject().get("status").getAsString().equals("1")) open++;
        JsonObject slot = slots.get(open).getAsJsonObject();
        View row = row(grid, open);
        assertEquals(slot.get("hour").getAsString(), text(row, R.id.time_slot_hour));
        assertEquals(slot.get("day").getAsString(), text(row, R.id.time_slot_day));
        // A click records the slot's normal_date and hour into G, not the shown day text.
        row.findViewById(R.id.time_slot_layout).performClick();
        assertEquals(slot.get("normal_date").getAsString(), G.deliveryDate);
        assertEquals(slot.get("hour").getAsString(), G.deliveryTime);

        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(P07_Final.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Going on to P07_Final also finishes the slot screen.
        assertTrue(screen.isFinishing());

        // off and on again before the slots arrive: no wait dialog is left over the screen
        ActivityController<P06_OrderTime> again = Robolectric.buildActivity(P06_OrderTime.class);
        // While this thread holds the ShopServer class lock, the stub's answer waits, so the pause
        // and resume happen before the slots arrive.
        synchronized (ShopServer.class) { // the server answers only once the screen is back
            again.setup();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            again.pause().resume();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After the lock is released and the answer comes, no shown dialog may be left open.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void placeOrderWithAddressDiscountAndComment() {
        // Item 2 costs 20,000, below the 30,000 free-delivery limit, so delivery costs 3,000.
        cart("2", 1); // 20,000 toman: below free delivery (30,000), so the courier costs 3,000
        // Sets G's slot directly instead of going through P06_OrderTime.
        chooseSlot();
        // The address is stored on the server only; the order screen starts without one.
        server(token, "userInsertAddress", "content", "Arak, Shariati St. 12");
        ActivityController<P07_Final> controller = Robolectric.buildActivity(P07_Final.class).setup();
        P07_Final screen = controller.get();

        // Sending without an address is refused with a toast.
        screen.findViewById(R.id.final_btn_send).performClick();
        assertEquals("لطفا آدرس  خود را وارد نمایید!", ShadowToast.getTextOfLatestToast());

        // edit -> the address list; its only address becomes the order's address
        screen.findViewById(R.id.final_btn_edit_address).performClick();
        P09_AddressList list = TestServer.open(P09_AddressList.class, TestServer.nextStarted(screen));
        await(() -> G.addresses.size() == 1 && !list.progressDialog.isShowing());
        list.findViewById(R.id.btn_submit).performClick();
        // Pause and resume make the order screen pick up the address chosen in the list.
        controller.pause().resume();
        assertEquals("Arak, Shariati St. 12", screen.addressEdit.getText().toString());
        assertEquals("جمع مبلغ سبد خرید : 20,000 تومان", screen.cardCostText.getText().toString());
        assertEquals("هزینه ارسال با پیک : 3,000 تومان", screen.deliveryCostText.getText().toString());
        // 20,000 plus 3,000 delivery gives 23,000.
        assertEquals("مبلغ نقدی قابل پرداخت : 23,000 تومان", screen.finalCostText.getText().toString());

        screen.takhfifCodeEdit.setText("NOPE");
        screen.findViewById(R.id.final_btn_code_takhfif).performClick();
        await(() -> "کد تخفیف معتبر نیست!".equals(ShadowToast.getTextOfLatestToast()));
        // The lower-case code is accepted; the stored order later holds it as "WELCOME".
        screen.takhfifCodeEdit.setText("welcome");
        screen.findViewById(R.id.final_btn_code_takhfif).performClick();
        await(() -> "کد تخفیف اعمال گردید.".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is applied, its input layout is hidden and the payable amount drops by
        // 5,000 to 18,000.
        assertEquals(View.GONE, screen.findViewById(R.id.final_layout_takhfif).getVisibility());
        assertEquals("تخفیف اعمال شده : 5,000 تومان", screen.takhfifValueText.getText().toString());
        assertEquals("مبلغ نقدی قابل پرداخت : 18,000 تومان", screen.finalCostText.getText().toString());

        // The spaces around the comment are trimmed before it is stored.
        screen.commentEdit.setText("  Ring twice  ");
        // The stock is read before sending so the decrease can be checked.
        float stock = entry("2").amount;
        send(screen);
        Dialog result = awaitDialog("سفارش با موفقیت ثبت گردید.");
        JsonObject factor = ShopServer.factors.get(ShopServer.factors.size() - 1);
        String[][] stored = {{"code", screen.orderCode}, {"address", "Arak, Shariati St. 12"}, {"comment", "Ring twice"},
                {"delivery_date", G.deliveryDate}, {"delivery_time", G.deliveryTime}, {"delivery_cost", "3000"},
                {"takhfif_code", "WELCOME"}, {"takhfif_value", "5000"}, {"phone", MOBILE}};
        // Each key is also the assertion message, so a failure names the field that differs.
        for (String[] kv : stored) assertEquals(kv[0], kv[1], factor.get(kv[0]).getAsString());
        JsonArray lines = factor.getAsJsonArray("items");
        assertEquals(1, lines.size());
        assertEquals("2", lines.get(0).getAsJsonObject().get("item_id").getAsString());
        assertEquals("1", lines.get(0).getAsJsonObject().get("count").getAsString());
        // A successful order empties the cart, and the stock of item 2 drops by the one unit
        // ordered.
        assertEquals(0, G.countAvailableItems());
        assertEquals(stock - 1, entry("2").amount, 0f);

        // The result dialog's button finishes the order screen.
        result.findViewById(R.id.material_dialog_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void soldOutAndRepeatAnswers() {
        // The address is preset in preferences so the screen can send without the address list.
        G.prefs.savePreference("address", "Arak, Bazaar 3");
        // Two at 40,000 make 80,000, above the limit, so delivery is free.
        cart("3", 2); // 80,000 toman: free delivery
        chooseSlot();
        P07_Final screen = TestServer.open(P07_Final.class, null);
        assertEquals("هزینه ارسال با پیک : رایگان", screen.deliveryCostText.getText().toString());

        // another customer bought one of the two bananas in the meantime
        int stored = ShopServer.factors.size();
        // Index 2 of the seeded items is item 3; its stock drops to one, below the two ordered.
        ShopServer.seed.getAsJsonArray("items").get(2).getAsJsonObject().addProperty("amount", "1"); // item 3
        send(screen);
        Dialog soldOut = awaitDialog("بروزرسانی سبد خرید");
        // A sold-out answer stores no order.
        assertEquals(stored, ShopServer.factors.size());
        // The cart entry is cut to the stock left and marked red.
        assertEquals(1f, entry("3").order, 0f);
        assertEquals(Color.RED, entry("3").color);
        soldOut.findViewById(R.id.material_dialog_btn).performClick();
        // The dialog's button sends the user back to P06_Cart and finishes this screen.
        assertEquals(P06_Cart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // the first send reached the server but its answer was lost: the retry is answered "repeat"
        P07_Final again = TestServer.open(P07_Final.class, null);
        // A first send that reached the server is built with the new screen's order code and
        // posted straight to the stub, so the app never sees its answer.
        JsonObject first = body(token, "insertFactorByUser", "code", again.orderCode, "address", "Arak, Bazaar 3", "delivery_cost", "0",
                "takhfif_code", "", "items", "[{\"item_id\":\"3\",\"item_count\":\"1.0\"}]");
        assertEquals("done", ShopServer.call(first).get("result").getAsString());
        stored = ShopServer.factors.size();
        // Sending the same code again is answered as a repeat and stores nothing new; the cart is
        // still emptied.
        send(again);
        awaitDialog("این سفارش ثبت گردیده است.");
        assertEquals(stored, ShopServer.factors.size());
        assertEquals(0, G.countAvailableItems());
    }

    private void cart(String id, float count) {
        // Clears every cart entry first, so the cart holds only the given item.
        for (app.settings.CartEntry e : G.orderItems) e.order = 0;
        entry(id).order = count;
    }

    /** The last slot of the server's list (always open), as P06_OrderTime's grid records a choice. */
    private void chooseSlot() {
        // The same list the slot screen shows, fetched directly from the server.
        JsonArray slots = server(token, "userGetOrderTimeList").getAsJsonArray("data");
        JsonObject slot = slots.get(slots.size() - 1).getAsJsonObject();
        G.deliveryDate = slot.get("normal_date").getAsString();
        G.deliveryTime = slot.get("hour").getAsString();
    }

    /** send -> the confirm dialog -> "ارسال سفارش". */
    private static void send(P07_Final screen) {
        screen.findViewById(R.id.final_btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_ok).performClick();
    }

    private static Dialog awaitDialog(String title) {
        // Polls the latest dialog until it is showing with the given title; a missing dialog or
        // title view counts as not yet.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.material_dialog_title);
            return t != null && d.isShowing() && title.equals(t.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
