/*
 * Entry screen that decides where the user goes next. On each resume, an online device with both
 * "mobile" and "token" stored gets a spinner and, 100 ms later, a splash POST. Missing values open
 * P02_Register, and an offline device gets a snackbar and the button. The button either opens
 * updateUrl, when its label is the download-new-version text, or repeats the check, sending users
 * without credentials to P02_Login. requestSplashData hands the reply to SplashResponseHandler or
 * SplashVolleyErrorHandler. parseSettings copies the "settings" object into G.settings, and
 * showMessage brings the button back.
 */
package ir.cyriren.arakland;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.listeners.SplashResponseHandler;
import app.listeners.SplashVolleyErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class P01_Splash extends AppCompatActivity {

    public ProgressBar progressBar;
    public LinearLayout buttonLayout;
    public Button actionButton;
    public boolean isRequesting = false;
    public String updateUrl = "";
    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p01_splash);

        isRequesting = false;

        progressBar = (ProgressBar) findViewById(R.id.splash_loadingImage);
        buttonLayout = (LinearLayout) findViewById(R.id.splash_layout_btn);
        actionButton = (Button) findViewById(R.id.splash_button);

        FirebaseAnalytics.getInstance(this);

        // Subscribes this install to a messaging topic named after the package name.
        FirebaseMessaging.getInstance().subscribeToTopic(getApplicationContext().getPackageName());

        if (G.isVpnActive()) {
            findViewById(R.id.vpn_allert).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.vpn_allert).setVisibility(View.GONE);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.isNetworkAvailable()) {
                    // The button's label acts as its state: matching the download-new-version
                    // string means it opens updateUrl and closes the splash.
                    if (actionButton.getText().toString().trim().equals(getString(R.string.download_new_version))) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(updateUrl)));
                        finish();
                    } else {
                        // Either stored value being empty counts as logged out; this path opens
                        // P02_Login, while onResume sends the same case to P02_Register.
                        if (G.prefs.preferences.getString("mobile", "").length() == 0 ||
                                G.prefs.preferences.getString("token", "").length() == 0) {
                            startActivity(new Intent(getApplicationContext(), P02_Login.class));
                            finish();
                        } else {
                            requestSplashData(P01_Splash.this);
                        }
                    }
                } else {
                    G.showSnackbar(v, "\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!");
                    progressBar.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Static and given the activity, so the delayed runnable and the button can both call it. It
     * swaps the button for the spinner and then posts action, stored token, versionCode and
     * Firebase token as JSON.
     */
    public static void requestSplashData(final P01_Splash splash) {
        splash.buttonLayout.setVisibility(View.GONE);
        splash.progressBar.setVisibility(View.VISIBLE);

        FirebaseMessaging.getInstance().getToken();

        // G.getFirebaseToken is read as returned; null is sent as an empty string.
        String token = G.getFirebaseToken();

        if (token == null) {
            token = "";
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("action", "splash");
            // The stored login token and the Firebase token are two separate values in the request
            // body.
            parameters.put("token", G.prefs.preferences.getString("token", ""));
            parameters.put("version", G.versionCode);
            parameters.put("firebaseToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request mainConfigRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://store.example/app/user/",
                parameters,
                new SplashResponseHandler(splash),
                new SplashVolleyErrorHandler(splash));

        // With shouldCache false, the queue sends the request straight to the network.
        mainConfigRequest.setShouldCache(false);

        // Goes through G's shared queue, so the 30 s timeout and single retry apply.
        G.getInstance().addToRequestQueue(mainConfigRequest);
    }

    /**
     * The JSON keys are mapped to fields only by these assignments, e.g. "is_open" goes to
     * openStatus. A missing key stops at that line: earlier fields keep their new values and
     * later ones keep old ones.
     */
    public static void parseSettings(P01_Splash splash, JSONObject response) {
        try {
            JSONObject config = response.getJSONObject("settings");
            G.settings.minAmount = config.getString("min_factor");
            G.settings.freeDeliveryLimit = config.getString("free_delivery");
            G.settings.deliveryCost = config.getString("delivery_cost");
            G.settings.deliveryStart = config.getString("hour_start");
            G.settings.deliveryEnd = config.getString("hour_end");
            G.settings.supportPhone = config.getString("phone_sup");
            G.settings.openStatus = config.getString("is_open");
            G.settings.openToday = config.getString("in_access");
            G.settings.maintenanceMessage = config.getString("closed_desc");

        } catch (JSONException e) {
            e.printStackTrace();
            // The empty first argument means showMessage shows no snackbar; it only restores the
            // button and hides the spinner.
            splash.showMessage("", "getSettingsValueError : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreate and on every return to this screen, so the credential check
        // and request repeat each time.
        if (G.isNetworkAvailable()) {
            if (G.prefs.preferences.getString("mobile", "").length() == 0 ||
                    G.prefs.preferences.getString("token", "").length() == 0
                    ) {
                // On this path no splash settings have been fetched, so the register screen starts
                // with this fixed supportPhone.
                G.settings.supportPhone = "09000000000";
                startActivity(new Intent(getApplicationContext(), P02_Register.class));
                finish();
            } else {
                buttonLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // The Handler is bound to the main thread's looper; the spinner shows first and
                // the request starts 100 ms later on the same thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSplashData(P01_Splash.this);
                    }
                }, 100);
            }
        } else {
            G.showSnackbar(findViewById(android.R.id.content), "\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!");
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the retry button and hides the spinner; a snackbar appears only when errorMessage
     * is non-empty.
     */
    public final void showMessage(String errorMessage, String infoMessage) {

        buttonLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (errorMessage.length() > 0)
            G.showSnackbar(findViewById(android.R.id.content), errorMessage);

        if (infoMessage.length() > 0)
            getLocalClassName();
    }

}
