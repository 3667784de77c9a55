/*
 * Test support: runs the shop server stand-in (stubs/server/shopstub/ShopServer) in-process for a
 * test class, reads the activation codes it prints, makes users through its own register flow, and
 * waits for the results that Volley and Glide post to Robolectric's paused main looper.
 * Use: TestServer.start() in @BeforeClass and TestServer.stop() in @AfterClass.
 */
package ir.cyriren.arakland.testsupport;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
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
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("mobile", mobile).commit();
        return token;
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

    /** Runs the main looper (its clock too, for the app's delayed posts) until the activity starts another; returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Creates, starts and resumes the screen the intent names, as the app's startActivity would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static JsonObject expectDone(JsonObject answer) {
        if (!answer.get("result").getAsString().equals("done")) throw new AssertionError("server answered " + answer);
        return answer;
    }
}
