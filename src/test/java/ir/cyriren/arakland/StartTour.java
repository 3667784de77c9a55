package ir.cyriren.arakland;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.cyriren.arakland.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of `mvn test`: surefire skips *Tour): runs the server stand-in,
 * registers a user through it as a previous session would, starts the launcher P01_Splash under Robolectric,
 * follows start-up to the screen it reaches and prints that screen's activity and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void start() throws Exception {
        TestServer.start();
        try {
            // The tour.mobile system property picks the number; without it the fixed number shown
            // is used.
            TestServer.signIn(System.getProperty("tour.mobile", "09120000000"), "Tour");
            Activity splash = Robolectric.buildActivity(P01_Splash.class).setup().get();
            Intent next = TestServer.nextStarted(splash);
            // The target class comes from the started intent, so the tour follows whichever screen
            // start-up picked.
            Activity screen = TestServer.open(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            TestServer.waitFor(() -> true);
            System.out.println("screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            TestServer.stop();
        }
    }

    private static void print(View view) {
        // Hidden views and their whole subtrees are skipped, so only visible text is printed,
        // depth-first in layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
