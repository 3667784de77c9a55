/*
 * Test support: runs the shop server stand-in (stubs/server/shopstub/ShopServer) in-process for a
 * test class, reads the activation codes it prints, makes users through its own register flow,
 * waits for the results that Volley and Glide post to Robolectric's paused main looper, and holds
 * the small screen and server helpers the test classes share.
 * Use: extend ServerTestBase, which calls start() before the class and stop() after it.
 */
package ir.cyriren.arakland.testsupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.CartEntry;

import com.google.gson.JsonObject;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.R;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

public final class TestServer {

    private TestServer() {
    }

    /** Serves https://store.example/ and https://shop.example/ on 127.0.0.1:443 with fresh seed data; no-op if running. */
    public static void start() {
        try {
            ShopServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("shop server stand-in did not start", e);
        }
    }

    public static void stop() {
        ShopServer.stop();
    }

    /** The last activation code the server made for this mobile, or null. */
    public static String activationCode(String mobile) {
        return ShopServer.lastCode(mobile);
    }

    /** Creates (or re-registers) a user through userGetActivateCode and register, as the app does; returns its token. */
    public static String register(String mobile, String name) {
        JsonObject q = new JsonObject();
        q.addProperty("action", "userGetActivateCode");
        q.addProperty("mobile", mobile);
        q.addProperty("device", "test");
        expectDone(ShopServer.call(q));
        q.addProperty("action", "register");
        q.addProperty("name", name);
        q.addProperty("code", activationCode(mobile));
        q.addProperty("version", 1);
        q.addProperty("firebaseToken", "");
        q.addProperty("info", "info");
        JsonObject answer = expectDone(ShopServer.call(q));
        return answer.get("token").getAsString();
    }

    /** register(), then stores token and mobile in the app's preferences so P01_Splash starts signed in. */
    public static String signIn(String mobile, String name) {
        String token = register(mobile, name);
        prefs().edit().putString("token", token).putString("mobile", mobile).commit();
        return token;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's preferences file, where it keeps token, mobile, name and cart. */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    }

    /** A request body as the app sends it: action, token, then name/value pairs. */
    public static JsonObject body(String token, String action, String... kv) {
        JsonObject q = new JsonObject();
        q.addProperty("action", action);
        q.addProperty("token", token);
        for (int i = 0; i < kv.length; i += 2) q.addProperty(kv[i], kv[i + 1]);
        return q;
    }

    /** Sends body(token, action, kv) to the server; returns its answer. */
    public static JsonObject server(String token, String action, String... kv) {
        return ShopServer.call(body(token, action, kv));
    }

    /** The server's record of the user with this mobile. */
    public static JsonObject user(String mobile) {
        for (JsonObject u : ShopServer.users) if (u.get("mobile").getAsString().equals(mobile)) return u;
        throw new AssertionError("no user");
    }

    /** The app's catalogue entry (G.orderItems) for this item id. */
    public static CartEntry entry(String id) {
        for (CartEntry e : G.orderItems) if (e.id.equals(id)) return e;
        throw new AssertionError("no item " + id);
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        Instant end = Instant.now().plusSeconds(20);
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (Instant.now().isAfter(end)) throw new AssertionError("condition not met within 20 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** waitFor that also moves the main looper's clock 100 ms a round, for the app's delayed posts. */
    public static void await(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper (its clock too, for the app's delayed posts) until the activity starts another; returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** nextStarted(), checked to start this screen. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates, starts and resumes the screen the intent names, as the app's startActivity would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at this adapter position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Text of the screen's snackbar (the first in its views) now, or null if none is shown. */
    public static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Waits for a snackbar on the screen; returns the text of the newest. */
    public static String newestSnackbar(Activity activity) {
        List<TextView> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            collect(activity.getWindow().getDecorView(), found);
            return !found.isEmpty();
        });
        return found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getId() == R.id.snackbar_text) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }

    private static JsonObject expectDone(JsonObject answer) {
        if (!answer.get("result").getAsString().equals("done")) throw new AssertionError("server answered " + answer);
        return answer;
    }
}
