/*
 * Robolectric tests of the order history and its details and cancellation, the comment list, and
 * support messages, all reached from the P03_Main drawer. Before each test the user signs in and
 * the real start-up runs from P01_Splash to P03_Main. Orders are placed directly through the stub
 * server's insertFactorByUser action. The tests then change the stub's stored state (order status,
 * messages) to act for the shop, and check both the screens and the stub's lists. Helpers find a
 * stored order by code, open a history row, confirm a cancel, and check a row's status border and
 * text colour.
 */
package ir.cyriren.arakland;

import static ir.cyriren.arakland.testsupport.TestServer.await;
import static ir.cyriren.arakland.testsupport.TestServer.row;
import static ir.cyriren.arakland.testsupport.TestServer.server;
import static ir.cyriren.arakland.testsupport.TestServer.text;
import static ir.cyriren.arakland.testsupport.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Orders (P10_factors, P10_FactorInfo), comments (P11_CommentList), support messages (P11_SupportList). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestBase {
    /**
     * Each test class uses its own mobile number.
     */
    static final String MOBILE = "09120000033";
    String token;
    P03_Main main;

    /** Signed in, then the real start-up to P03_Main, whose drawer the tests use. */
    @Before
    public void startUp() {
        // Runs before every test, so each test gets a fresh token and P03_Main.
        token = TestServer.signIn(MOBILE, "Sara");
        // The splash screen opens with no intent, and the activity it starts becomes P03_Main.
        main = TestServer.open(P03_Main.class, TestServer.nextStarted(TestServer.open(P01_Splash.class, null)));
    }

    @Test
    public void ordersHistoryDetailsAndCancel() {
        // placed through the server's own action, with the body P07_Final sends
        order("A1", "[{\"item_id\":\"1\",\"item_count\":\"2.0\"},{\"item_id\":\"5\",\"item_count\":\"1.0\"}]", "0", "");
        order("B2", "[{\"item_id\":\"2\",\"item_count\":\"1.0\"}]", "3000", "WELCOME");
        main.findViewById(R.id.nav_layout_factors).performClick();
        // A controller is kept so the history can be paused and resumed later to reload its rows.
        ActivityController<P10_factors> controller =
                Robolectric.buildActivity(P10_factors.class, TestServer.nextStarted(main)).setup();
        P10_factors history = controller.get();
        RecyclerView rows = history.recyclerView;
        await(() -> !history.progressDialog.isShowing() && rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // B2 was placed second, gets factor number 2 and comes first; row 1 is therefore A1.
        assertEquals("شماره فاکتور : 2", text(row(rows, 0), R.id.factor_list_id)); // newest first
        // A pending order shows the yellow border with dark gray status text.
        assertStatusColour(row(rows, 1), R.drawable.border_yellow, R.color.colorGrayDark);

        P10_FactorInfo info = openFactor(history, rows, 1);
        RecyclerView lines = info.findViewById(R.id.recyclerview);
        assertEquals(2, lines.getAdapter().getItemCount());
        View line = row(lines, 0);
        assertEquals("سیب قرمز", text(line, R.id.factor_info_name));
        assertEquals("2", text(line, R.id.factor_info_count));
        // Item 1 costs 25,000, so two make 50,000; the order total of 60,000 leaves 10,000 for
        // item 5.
        assertEquals("25,000", text(line, R.id.factor_info_price));
        assertEquals("50,000", text(line, R.id.factor_info_price_count));
        assertEquals("60,000 تومان", text(info, R.id.factor_info_txt_cost));
        assertEquals("رایگان", text(info, R.id.factor_info_txt_deliver_cost));
        // A1 has no discount code, so the discount line is hidden and the amount to pay equals the
        // total.
        assertEquals(View.GONE, info.findViewById(R.id.factor_info_layout_takhfif).getVisibility());
        assertEquals("60,000 تومان", text(info, R.id.factor_info_txt_cost_pay));
        assertEquals("وضعیت سفارش : در انتظار تایید", info.statusText.getText().toString());

        // cancel while pending: confirm -> the server cancels and returns the stock
        cancel(info);
        await(() -> "\u0641\u0627\u06a9\u062a\u0648\u0631 \u0628\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u06a9\u0646\u0633\u0644 \u06af\u0631\u062f\u06cc\u062f.".equals(ShadowToast.getTextOfLatestToast()));
        // The stub stores the cancel status text on the order itself, and the screen shows that
        // same text after a fixed prefix.
        assertEquals("\u06a9\u0627\u0631\u0628\u0631 \u0641\u0627\u06a9\u062a\u0648\u0631 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.", factor("A1").get("status").getAsString());
        // Once cancelled, the cancel button is hidden.
        assertEquals(View.GONE, info.cancelLayout.getVisibility());
        assertEquals("وضعیت سفارش : \u06a9\u0627\u0631\u0628\u0631 \u0641\u0627\u06a9\u062a\u0648\u0631 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.", info.statusText.getText().toString());

        // the other one: the shop confirms it while its details are open, so cancelling is refused
        controller.pause().resume();
        await(() -> !history.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 2);
        assertStatusColour(row(rows, 1), R.drawable.border_orange, R.color.colorOrange);
        info = openFactor(history, rows, 0);
        assertEquals("3,000 تومان", text(info, R.id.factor_info_txt_deliver_cost));
        assertEquals("5,000 تومان", text(info, R.id.factor_info_txt_takfif));
        // B2: 20,000 for item 2 plus 3,000 delivery minus the 5,000 discount gives 18,000.
        assertEquals("18,000 تومان", text(info, R.id.factor_info_txt_cost_pay));
        // The stored status is changed directly while the details are open, so the screen still
        // offers cancel but the server refuses it.
        factor("B2").addProperty("status", "تایید شد");
        cancel(info);
        await(() -> "\u0641\u0627\u06a9\u062a\u0648\u0631 \u062a\u0648\u0633\u0637 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062a\u0627\u0654\u06cc\u06cc\u062f \u0634\u062f\u0647 \u0648 \u0646\u0645\u06cc \u062a\u0648\u0627\u0646 \u0622\u0646 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the server status unchanged; the screen shows that status and
        // hides cancel.
        assertEquals("تایید شد", factor("B2").get("status").getAsString());
        assertEquals("وضعیت سفارش : تایید شد", info.statusText.getText().toString());
        assertEquals(View.GONE, info.cancelLayout.getVisibility());
        controller.pause().resume();
        await(() -> !history.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 2);
        // A confirmed order shows the blue border and blue text.
        assertStatusColour(row(rows, 0), R.drawable.border_blue, R.color.colorBlue);
    }

    @Test
    public void commentsListAndPost() {
        // A second user posts the first comment, so the list shows another user's name.
        String other = TestServer.register("09120000099", "Reza");
        server(other, "insertCommentMessage", "comment", "Fresh fruit");
        main.findViewById(R.id.nav_layout_comments).performClick();
        P11_CommentList comments = TestServer.open(P11_CommentList.class, TestServer.nextStarted(main));
        RecyclerView rows = comments.findViewById(R.id.recyclerview);
        await(() -> !comments.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 1);
        assertEquals("Reza", text(row(rows, 0), R.id.item_username));

        // Input of only spaces is refused with a toast and nothing reaches the server, which keeps
        // one comment.
        comments.messageInput.setText("  ");
        comments.findViewById(R.id.support_btn_send).performClick();
        assertEquals("یک چیزی برای ارسال بنویس!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShopServer.comments.size());

        // The spaces around the text are trimmed before sending, and the input is cleared
        // afterwards.
        comments.messageInput.setText(" Quick delivery ");
        comments.findViewById(R.id.support_btn_send).performClick();
        await(() -> !comments.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 2);
        assertEquals("Quick delivery", ShopServer.comments.get(1).get("comment").getAsString());
        View mine = row(rows, 1);
        assertEquals("Quick delivery", text(mine, R.id.item_comment));
        assertEquals("Sara", text(mine, R.id.item_username));
        // The row shows the date the server stored with the comment.
        assertEquals(ShopServer.comments.get(1).get("date").getAsString(), text(mine, R.id.item_date));
        assertEquals("", comments.messageInput.getText().toString());
    }

    @Test
    public void supportMessagesListAndSend() {
        // the shop's answer, which only the shop can write
        ShopServer.messages.add(new Gson().fromJson("{user_id: '" + user(MOBILE).get("user_id").getAsString()
                + "', message: 'Welcome!', date: '1403/01/01 10:00', type: 'admin', seen: '1'}", JsonObject.class));
        main.findViewById(R.id.nav_layout_chat).performClick();
        P11_SupportList support = TestServer.open(P11_SupportList.class, TestServer.nextStarted(main));
        RecyclerView rows = support.findViewById(R.id.recyclerview);
        await(() -> !support.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 1);
        assertEquals("Welcome!", text(row(rows, 0), R.id.message_text));
        assertEquals("1403/01/01 10:00", text(row(rows, 0), R.id.message_date));

        support.messageInput.setText(" Where is my order? ");
        support.findViewById(R.id.support_btn_send).performClick();
        await(() -> !support.progressDialog.isShowing() && rows.getAdapter().getItemCount() == 2);
        // The user's own message is stored second and typed "user", as opposed to the seeded
        // "admin".
        JsonObject sent = ShopServer.messages.get(1);
        assertEquals("Where is my order?", sent.get("message").getAsString());
        assertEquals("user", sent.get("type").getAsString());
        assertEquals("Where is my order?", text(row(rows, 1), R.id.message_text));
        assertEquals("", support.messageInput.getText().toString());
    }

    /**
     * Places an order as the app would, with a fixed address, phone and slot, and requires a
     * "done" result.
     */
    private void order(String code, String items, String deliveryCost, String takhfif) {
        JsonObject answer = server(token, "insertFactorByUser", "code", code, "address", "Arak, Bazaar 3",
                "phone", MOBILE, "comment", "", "delivery_time", "9 تا 12", "delivery_date", "1403/01/02",
                "delivery_cost", deliveryCost, "payType", "cash", "takhfif_code", takhfif, "items", items);
        assertEquals("done", answer.get("result").getAsString());
    }

    private static JsonObject factor(String code) {
        // Linear search of all stored orders by code; an unknown code fails the test.
        for (JsonObject f : ShopServer.factors) if (f.get("code").getAsString().equals(code)) return f;
        throw new AssertionError("no factor " + code);
    }

    /**
     * Clicking a history row starts the details screen, which is opened with that start's intent.
     */
    private static P10_FactorInfo openFactor(P10_factors history, RecyclerView rows, int position) {
        row(rows, position).performClick();
        return TestServer.open(P10_FactorInfo.class, TestServer.nextStarted(history));
    }

    /**
     * The cancel layout must be visible before the click; the confirmation's OK is then pressed on
     * the latest dialog.
     */
    private static void cancel(P10_FactorInfo info) {
        assertEquals(View.VISIBLE, info.cancelLayout.getVisibility());
        info.cancelLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_ok).performClick();
    }

    private static void assertStatusColour(View row, int border, int colour) {
        // The border is matched by the resource id Robolectric records for the background
        // drawable, and the colour is resolved through the row's context.
        assertEquals(border, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(row.getContext().getColor(colour), ((TextView) row.findViewById(R.id.factor_list_status)).getCurrentTextColor());
    }
}
