/*
 * Holds process-wide state for the app as static fields: server settings, catalog and cart lists,
 * device and version info, animations and stored preferences. It also offers helpers for number
 * formatting, cart totals, network and VPN checks, a styled snackbar and a shared Volley queue.
 * Android runs onCreate before any activity. It sets instance, swaps the monospace typeface, loads
 * animations, reads the Android ID and package version, and creates prefs. Helpers that go through
 * getInstance() or prefs rely on onCreate having run first.
 */
package ir.cyriren.arakland;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import helpers.AppHelper;

import app.listeners.CartStorage;

import app.settings.ConnectionInfo;
import app.settings.TextTriple;
import app.settings.QuadRecord;
import app.settings.TripleRecord;
import app.settings.TripleValues;
import app.settings.PairRecord;
import app.settings.CartEntry;
import app.settings.QuadHolder;
import app.settings.ServiceSettings;
import app.settings.PairHolder;
import app.settings.QuadSettings;
import app.settings.TakhfifCode;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class G extends Application {
    public static final String TAG = G.class.getSimpleName();

    public static String weekday = "";
    public static String today = "";
    public static int versionCode = 1;
    public static String versionName = "";
    public static String androidId = "";
    public static String deliveryDate = "";
    public static String deliveryTime = "";

    /**
     * Filled by P01_Splash.parseSettings from the splash response; P02_Closed reads
     * maintenanceMessage from it.
     */
    public static ServiceSettings settings = new ServiceSettings();

    public static ArrayList<TextTriple> categories = new ArrayList<>();
    public static ArrayList<QuadRecord> subCategories = new ArrayList<>();
    /**
     * The cart list: countAvailableItems and calculateTotalPrice count only entries whose order is
     * above zero, and sortOrderItems reorders this list in place.
     */
    public static ArrayList<CartEntry> orderItems = new ArrayList<>();
    public static ArrayList<PairHolder> slides = new ArrayList<>();
    public static ArrayList<PairRecord> helpItems = new ArrayList<>();
    public static ArrayList<ConnectionInfo> addresses = new ArrayList<>();
    public static ArrayList<TripleValues> factors = new ArrayList<>();
    public static ArrayList<TakhfifCode> takhfifCodes = new ArrayList<>();

    public static ArrayList<QuadHolder> orderTimes = new ArrayList<>();
    public static ArrayList<QuadSettings> supportMessages = new ArrayList<>();
    public static ArrayList<TripleRecord> comments = new ArrayList<>();

    public static int favoriteCount = 0;
    public static int vipCount = 0;

    public static AppHelper helper;

    public RequestQueue requestQueue;
    /**
     * Assigned in onCreate; before that getInstance returns null, so isNetworkAvailable and
     * getInstance().addToRequestQueue would fail.
     */
    public static G instance;

    public static Animation animAlpha;
    public static Animation animShake;
    public static Animation animBlink;

    /**
     * Created at the end of onCreate from the application context; its preferences hold the
     * "mobile" and "token" values the splash screen checks.
     */
    @SuppressLint("StaticFieldLeak")
    public static CartStorage prefs;

    /**
     * Groups digits with US separators, e.g. "1234567" becomes "1,234,567". Input that
     * Integer.parseInt rejects ("12.5", "abc", values beyond int range, null) is returned as
     * given, because the exception is swallowed.
     */
    public static String formatNumber(String number) {
        try {
            number = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(number));
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Counts cart entries with a positive order, e.g. orders 2, 0 and 1 give 2.
     */
    public static int countAvailableItems() {
        int count = 0;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).order > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums salePrice times order over entries with a positive order. For example, 1500 × 2 plus
     * 3000 × 1 gives 6000.
     */
    public static int calculateTotalPrice() {
        int result = 0;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).order > 0) {
                // The whole expression, including the running total, is cast back to int on each
                // step.
                result = (int) (orderItems.get(i).salePrice * orderItems.get(i).order + result);
            }
        }
        return result;
    }

    public static String getFirebaseToken() {
        return FirebaseMessaging.getInstance().getToken().toString();
    }

    /**
     * Sorts the shared cart in place by name using String.compareTo, so the order is
     * case-sensitive and follows UTF-16 code units.
     */
    public static void sortOrderItems() {
        Collections.sort(G.orderItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((CartEntry) o1).name.compareTo(((CartEntry) o2).name);
            }
        });
    }

    public static synchronized G getInstance() {
        return instance;
    }

    /**
     * True only when there is an active network that is connected or connecting; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo info = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        if (info == null || !info.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects the names of interfaces that are up and reports a VPN when "tun0" or "ppp0" is
     * among them. If listing fails, the error is printed and the check uses whatever names were
     * gathered, possibly none, which gives false.
     */
    public static Boolean isVpnActive() {
        Boolean isVPN = false;
        ArrayList<String> networkList = new ArrayList<>();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        isVPN = networkList.contains("tun0") || networkList.contains("ppp0");
        return isVPN;
    }

    /**
     * Walks up from view to find a host for the snackbar, then shows it with custom colors and RTL
     * layout and vibrates for 50 ms. A null view, or one with no CoordinatorLayout or FrameLayout
     * ancestor, throws IllegalArgumentException.
     */
    public static void showSnackbar(View view, String str) {
        ViewGroup parentGroup = null;
        View current = view;
        // walk up to the nearest CoordinatorLayout or the content frame
        while (true) {
            if ((current instanceof CoordinatorLayout)) {
                parentGroup = (ViewGroup) current;
                break;
            } else if ((current instanceof FrameLayout)) {
                // A FrameLayout other than the content frame is only remembered as a fallback and
                // the walk continues. A CoordinatorLayout or the content frame ends it. For
                // example, button → LinearLayout → content frame stops at the content frame.
                if (current.getId() != android.R.id.content) {
                    parentGroup = (ViewGroup) current;
                } else {
                    parentGroup = (ViewGroup) current;
                    break;
                }
            }
            if (current != null) {
                ViewParent parent = current.getParent();
                current = parent instanceof View ? (View) parent : null;
            } else {
                current = null;
            }
            if (current == null) {
                break;
            }
        }
        // parentGroup only decides between showing and throwing; Snackbar.make receives the
        // original view.
        if (parentGroup != null) {
            final Snackbar snackbar = Snackbar.make(view, str, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(view.getContext().getResources().getColor(R.color.colorTitle));
            snackbarView.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorYellow));
            snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // queue the snackbar for display
            snackbar.show();
            Vibrator vibrator = (Vibrator) view.getContext().getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50L);
            }
        } else {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
    }

    /**
     * Instance method, so callers reach it through getInstance().
     */
    public <T> void addToRequestQueue(Request<T> req) {

        // 30 s timeout, one retry and backoff multiplier 1.0, so the retry also waits up to 30 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        // The queue is created lazily on the first request and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        requestQueue.add(req);
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate() {
        super.onCreate();
        // Set first so everything below, and any later static helper, can reach the Application.
        instance = this;

        helper = new AppHelper();

        Typeface newFont = Typeface.createFromAsset(getAssets(), "fonts/Mobile.ttf");

        try {
            // Replaces the static Typeface.MONOSPACE through reflection, so code that reads it
            // afterwards gets the asset font. If the field is missing or inaccessible, the error
            // is printed and the default stays.
            final Field monospaceField = Typeface.class.getDeclaredField("MONOSPACE");
            monospaceField.setAccessible(true);
            monospaceField.set(null, newFont);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
        animAlpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_shake);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_motor);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);

        // Concatenating with "" turns a null result into the text "null" instead of leaving the
        // field null.
        androidId = "" + Settings.Secure.getString(getContentResolver(), "android_id");

        // On failure versionCode stays 1 and versionName stays empty; versionCode is later sent as
        // "version" in the splash request.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs = new CartStorage(getApplicationContext());
    }
}
