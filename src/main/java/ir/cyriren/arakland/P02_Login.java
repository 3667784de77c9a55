/*
 * Drives the store's sign-in screen: it restores the saved mobile number and password, validates
 * them, and posts a login request through the shared Volley queue in G. The click handler first
 * writes both values to G.prefs, then builds the JSON body by reading them back from those
 * preferences. Replies go to LoginResponseListener and LoginErrorListener, which both receive this
 * activity. The static showLoginMessage closes the progress dialog and shows a toast. The register
 * and reset-password buttons both replace this screen with P02_Register.
 */
package ir.cyriren.arakland;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listeners.LoginErrorListener;
import app.listeners.LoginResponseListener;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class P02_Login extends AppCompatActivity {
    /**
     * Holds the activity itself, so the anonymous listeners and the static showLoginMessage can
     * reach it for toasts and messages.
     */
    public Context context = this;
    public boolean loading = false;
    public EditText passwordField;
    public EditText mobileField;
    public TextInputLayout passwordLayout, mobileLayout;
    public ProgressDialog progressDialog;

    /**
     * Back ends the whole process rather than returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p02_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ورود به فروشگاه");

        // The VPN warning is checked only when the activity is created, so it does not change
        // while the screen stays open.
        if (G.isVpnActive())
            findViewById(R.id.vpn_allert).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.vpn_allert).setVisibility(View.GONE);


        // The dialog cannot be dismissed by the user; it stays up until showLoginMessage dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال ارسال اطلاعات");

        loading = false;
        passwordField = findViewById(R.id.edt_pass);
        mobileField = findViewById(R.id.edt_mobile);
        passwordLayout = findViewById(R.id.pass_layout);
        mobileLayout = findViewById(R.id.mobile_layout);

        // Load Saved Values
        mobileField.setText(G.prefs.preferences.getString("mobile", ""));
        // The password is restored only when a non-empty value was saved. The mobile field is
        // always set, to an empty string if nothing was saved.
        if (G.prefs.preferences.getString("password", "").length() > 0)
            passwordField.setText(G.prefs.preferences.getString("password", ""));

        mobileField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Any edit to the mobile number clears its error before the change is applied.
                mobileLayout.setError("");
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            // Editing the password clears both errors, then flags the mobile field again if it is
            // still shorter than 11 characters, so the user is pushed to finish the number first.
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                passwordLayout.setError("");
                mobileLayout.setError("");
                if (mobileField.getText().toString().trim().length() < 11)
                    mobileLayout.setError("لطفا شماره همراه خود را بطور کامل وارد نمایید!");
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.isNetworkAvailable()) {
                    // The trimmed number must be exactly 11 characters and start with "09". For
                    // example, "09123456789" passes, while "9123456789" (10 characters) and
                    // "08123456789" fail.
                    if (mobileField.getText().toString().trim().length() == 11 && mobileField.getText().toString().trim().startsWith("09")) {
                        // The trimmed password must be exactly 6 characters; 5 or 7 are rejected
                        // with the error on the password layout.
                        if (passwordField.getText().toString().trim().length() == 6) {

                            // Both values are saved before the request is sent, so they persist
                            // even if login fails. The JSON body below reads them back from the
                            // preferences, which keeps stored and sent values identical.
                            G.prefs.savePreference("mobile", mobileField.getText().toString().trim());
                            G.prefs.savePreference("password", passwordField.getText().toString().trim());

                            progressDialog.show();
                            String token = G.getFirebaseToken();
                            // A missing token is sent as an empty string, so the firebaseToken key
                            // is always present in the body.
                            if (token == null) token = "";
                            JSONObject postData = new JSONObject();
                            try {
                                postData.put("action", "login");
                                postData.put("mobile", G.prefs.preferences.getString("mobile", ""));
                                postData.put("password", G.prefs.preferences.getString("password", ""));
                                postData.put("version", G.versionCode);
                                postData.put("firebaseToken", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Both listeners are given this activity so they can act on its dialog
                            // and state when the reply arrives.
                            LoginResponseListener responseListener = new LoginResponseListener(P02_Login.this);
                            LoginErrorListener errorListener = new LoginErrorListener(P02_Login.this);

                            // POST request
                            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://store.example/app/user/", postData, responseListener, errorListener);
                            // Caching is disabled so every login attempt reaches the server
                            // instead of being answered from Volley's cache.
                            jsonObjectRequest.setShouldCache(false);
                            // Enqueueing returns at once; the result arrives later on one of the
                            // two listeners while the progress dialog stays open.
                            G.getInstance().addToRequestQueue(jsonObjectRequest);
                        } else
                            passwordLayout.setError("لطفا کد فعالسازی را درست وارد نمایید!");
                    } else
                        mobileLayout.setError("لطفا شماره همراه خود را بطور کامل وارد نمایید!");

                } else
                    G.helper.showMessage(context, "دستگاه به اینترنت متصل نیست.");
            }
        });

        // Call To Support
        TextView btn_phone_support = (TextView) findViewById(R.id.btn_support);
        // Without a configured support phone the label is left blank, and the click handler checks
        // the same condition again.
        if (G.settings.supportPhone.length() > 0)
            btn_phone_support.setText("تماس با پشتیبانی : " + G.settings.supportPhone);
        else
            btn_phone_support.setText("");

        // Call to support
        btn_phone_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.settings.supportPhone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    intent.setData(Uri.parse("tel:" + G.settings.supportPhone));
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first removes the login screen, so going back from registration does
                // not return here.
                finish();
                startActivity(new Intent(getApplicationContext(), P02_Register.class));
            }
        });
        findViewById(R.id.btn_reset_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset-password opens the same registration flow as the register button.
                finish();
                startActivity(new Intent(getApplicationContext(), P02_Register.class));
            }
        });
    }

    /**
     * The method is static and takes the activity explicitly. It dismisses the progress dialog
     * before showing msg as a short toast. err is only tested for being non-empty, so passing null
     * would throw.
     */
    public static void showLoginMessage(P02_Login login, String msg, String err) {
        login.progressDialog.dismiss();

        Toast.makeText(login.context, msg, Toast.LENGTH_SHORT).show();
        if (err.length() > 0) {
            login.getLocalClassName();
        }
    }
}
