/*
 * Runs the two-stage sign-up: the user enters a name and mobile number, the server sends an SMS
 * activation code, and the code is posted back with a register request. The static step field (1,
 * 2 or 3), changed only through setStep, decides which fields and buttons are shown and what the
 * next button does. A three-minute CountDownTimer moves step 2 to step 3, which offers resend and
 * change-number. When SMS permission is granted, a receiver registered at steps 2 and 3 pulls the
 * code out of an incoming message into the code field. Filling the code field with six characters
 * submits it automatically.
 */
package ir.cyriren.arakland;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import app.listeners.RegisterFailureListener;
import app.listeners.RegisterErrorListener;
import app.listeners.RegisterResponseListener;
import app.listeners.RegisterVerifyResponseListener;
import app.listeners.SmsPermissionClickListener;

import base.PermissionActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class P02_Register extends PermissionActivity {
    /**
     * The field is static, so the current stage is shared by every instance and survives the
     * activity being recreated until onCreate calls setStep(1) again.
     */
    public static int step = 1;
    /**
     * The field is static and reset in onCreate. It is set true either at once, when permission is
     * already held, or later through onSmsPermissionGranted.
     */
    public static boolean smsPermitted = false;
    public CountDownTimer timer;
    public Button nextButton;
    public IntentFilter smsFilter;
    public TextView sendAgainButton, timerText, changeNumberButton, supportButton;
    public Context context = this;
    public ProgressDialog progressDialog;
    public TextInputLayout nameLayout, mobileLayout, codeLayout;
    public EditText mobileField;
    public EditText nameField;
    public EditText codeField;
    public boolean busy = false;
    /**
     * Guards against a second register request: sendRegistration sets it, and showRegisterMessage
     * clears it.
     */
    public boolean registering = false;
    /**
     * Records whether smsReceiver is registered, so it is registered at most once and onDestroy
     * only unregisters it when needed.
     */
    public boolean smsReceiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p02_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ثبت نام در فروشگاه");

        if (G.isVpnActive())
            findViewById(R.id.vpn_allert).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.vpn_allert).setVisibility(View.GONE);

        busy = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال ارسال اطلاعات");

        // Read received sms
        smsFilter = new IntentFilter();
        smsFilter.addAction("SMS_RECEIVED_ACTION");

        timerText = findViewById(R.id.txt_timer);
        mobileLayout = findViewById(R.id.mobile_layout);
        nameLayout = findViewById(R.id.name_layout);
        codeLayout = findViewById(R.id.pass_layout);
        nextButton = findViewById(R.id.btn_next);
        changeNumberButton = findViewById(R.id.btn_change_number);
        sendAgainButton = findViewById(R.id.btn_send_again);
        supportButton = findViewById(R.id.btn_support);
        mobileField = findViewById(R.id.edt_mobile);
        nameField = findViewById(R.id.edt_name);
        codeField = findViewById(R.id.edt_pass);

        // Timer Text
        timer = new CountDownTimer(1000 * 60 * 3, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 125400 ms remaining displays "125".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                // When the wait ends without a code being entered, the screen moves to step 3, so
                // the user can request a new code or change the number.
                setStep(3);
            }
        };

        // Call To Support
        TextView btn_phone_support = (TextView) findViewById(R.id.btn_support);
        if (G.settings.supportPhone.length() > 0)
            btn_phone_support.setText("تماس با پشتیبانی : " + G.settings.supportPhone);
        else
            btn_phone_support.setText("");

        findViewById(R.id.btn_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), P12_Help.class));
            }
        });

        // This call must come after the views and the timer are set up, because setStep(1) touches
        // those views and cancels the timer.
        setStep(1);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileField.getText().toString().trim();
                String name = nameField.getText().toString().trim();
                String code = codeField.getText().toString().trim();

                // The rules checkbox is checked first on every press, whatever the step.
                if (!((CheckBox) findViewById(R.id.chbox_rules)).isChecked()) {
                    Toast.makeText(context, "با قوانین و شرایط موافقت نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (step == 1) {
                    // The name must be non-empty after trimming.
                    if (name.length() == 0) {
                        nameLayout.setError("نام خود را وارد نمایید.");
                        return;
                    }
                    // The number must be exactly 11 characters starting with "09", the same rule
                    // the login screen applies.
                    if (mobile.length() != 11 || !mobile.startsWith("09")) {
                        mobileLayout.setError("شماره تلفن همراه خود را بطور کامل وارد نمایید.");
                        return;
                    }

                    // Request to send Activation Code
                    requestActivationCode(P02_Register.this, mobile);
                } else if (step == 2 || step == 3) {
                    // Validate activation code
                    if (code.length() < 6) {
                        codeLayout.setError("کد فعالسازی پیامک شده را وارد نمایید.");
                        return;
                    }

                    // Register User Infos
                    sendRegistration(P02_Register.this, mobile, name, code);
                }
            }
        });

        // Send code again
        findViewById(R.id.btn_send_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend reuses the mobile rule and silently does nothing when the number is
                // invalid.
                if (mobileField.getText().toString().trim().length() == 11 && mobileField.getText().toString().trim().startsWith("09")) {
                    requestActivationCode(P02_Register.this, mobileField.getText().toString().trim());
                    // Returning to step 2 restarts the three-minute countdown and hides resend and
                    // change-number again.
                    setStep(2);
                }
            }
        });

        // Change Number
        findViewById(R.id.btn_change_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 re-enables the name and mobile fields and clears the mobile number.
                setStep(1);
            }
        });

        // Call to support
        findViewById(R.id.btn_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.settings.supportPhone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:" + G.settings.supportPhone));
                    startActivity(intent);
                }
            }
        });

        // Back to Sign In
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), P02_Login.class));
                finish();
            }
        });

        // Name
        nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any change to the name clears its error.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameLayout.setError("");
            }
        });

        // Mobile Number
        mobileField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileLayout.setError("");
            }
        });

        // Activation code
        registering = false;
        codeField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String mobile = mobileField.getText().toString().trim();
                String name = nameField.getText().toString().trim();
                String code = codeField.getText().toString().trim();
                // Auto-submits as soon as the code reaches exactly 6 characters, provided the
                // number has 11 characters, the name is non-empty and no registration is already
                // in progress. This also covers a code filled in by smsReceiver.
                if (!registering && code.length() == 6 && mobile.length() == 11 && name.length() > 0) {
                    sendRegistration(P02_Register.this, mobile, name, code);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                codeLayout.setError("");
                // Starting to type a code stops the countdown and blanks its text, so onFinish
                // will not move the screen to step 3 while the user enters the code.
                timer.cancel();
                timerText.setText("");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Ask for SMS permission
        smsPermitted = false;
        // On Android 6.0 and later, RECEIVE_SMS must be granted at run time. Without it, a
        // non-cancelable dialog explains the request, and its button hands over to
        // SmsPermissionClickListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // Dialog message, positive button text and listener, not cancelable
                dialog.setMessage("لطفا با دسترسی به پیام موافقت فرمایید.\n" + "این دسترسی صرفا جهت سهولت در دریافت پیامک فعالسازی ثبت نام شما در فروشگاه خواهد بود.");
                SmsPermissionClickListener clickListener = new SmsPermissionClickListener(this);
                dialog.setPositiveButton("متوجه شدم", clickListener);
                dialog.setCancelable(false);
                dialog.create();
                dialog.create().show();
                // Returning early leaves smsPermitted false until the permission callbacks below
                // report a result.
                return;
            }
        }

        // Reached when the permission is already held, or on older platforms where it was granted
        // at install.
        smsPermitted = true;
    }

    @Override
    public void onSmsPermissionGranted(int requestNo) {
        smsPermitted = true;
    }

    @Override
    public void onSmsPermissionDenied(int requestNo) {
        smsPermitted = false;
    }

    /**
     * Shows the progress dialog, hides the login link layout, and posts the number with the
     * device's androidId. The reply goes to RegisterResponseListener or RegisterErrorListener,
     * both given this activity.
     */
    public static void requestActivationCode(P02_Register register, String mobile) {
        register.progressDialog.show();

        register.findViewById(R.id.layout_login).setVisibility(View.GONE);

        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "userGetActivateCode");
            postData.put("mobile", mobile);
            postData.put("device", G.androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request
        RegisterResponseListener responseListener = new RegisterResponseListener(register);
        RegisterErrorListener errorListener = new RegisterErrorListener(register);

        // POST request
        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://store.example/app/user/", postData, responseListener, errorListener);
        jsonObjectRequest.setShouldCache(false);
        G.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public static void sendRegistration(P02_Register register, String mobile, String name, String code) {
        // Set before the request is built, so an afterTextChanged firing during the call cannot
        // start a second registration.
        register.registering = true;
        register.progressDialog.show();

        String token = G.getFirebaseToken();
        // A missing push token is sent as an empty string, as on the login screen.
        if (token == null) token = "";
        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "register");
            postData.put("name", name);
            postData.put("mobile", mobile);
            postData.put("code", code);
            postData.put("version", G.versionCode);
            postData.put("firebaseToken", token);
            postData.put("device", G.androidId);
            postData.put("info", "info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request
        RegisterVerifyResponseListener responseListener = new RegisterVerifyResponseListener(register, mobile);
        RegisterFailureListener errorListener = new RegisterFailureListener(register);

        // Create POST Request
        Request jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://store.example/app/user/",
                postData,
                responseListener,
                errorListener);
        // Caching is disabled so every registration attempt reaches the server.
        jsonObjectRequest.setShouldCache(false);

        // Send
        G.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public static void showRegisterMessage(P02_Register register, String msg, String err) {
        // Clears the guard so the code field can trigger a new attempt after this result.
        register.registering = false;

        register.progressDialog.dismiss();

        Toast.makeText(register.context, msg, Toast.LENGTH_SHORT).show();
        if (err.length() > 0) {
            register.getLocalClassName();
        }
    }

    /**
     * Reads the "sms" extra of a delivered intent. The extras bundle is dereferenced without a
     * null check.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            codeField = findViewById(R.id.edt_pass);
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("sms")) {
                final String messageBody = intent.getExtras().getString("sms", "");

                // The message must be longer than 30 characters so that substring(25, 31) can take
                // characters 25 to 30. For example, a 31-character body yields its last six
                // characters.
                if (messageBody.length() > 30 && messageBody.startsWith("کد فعالسازی")) {
                    // The six-digit code sits at a fixed position in the message
                    String code = messageBody.substring(25, 31);
                    // A code is only filled in while the code field is showing at step 2 or 3.
                    // Setting the text triggers the code watcher, which may submit the code.
                    if ((step == 2 || step == 3) && codeField.getVisibility() == View.VISIBLE) {
                        codeField.setText(code);
                    }
                }
            }
        }
    };

    private void registerSmsReceiver() {
        // Repeated setStep(2) or setStep(3) calls return here, so the receiver is never registered
        // twice.
        if (smsReceiverRegistered)
            return;
        smsReceiverRegistered = true;
        // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED. On earlier
        // versions, the permission argument means only senders holding RECEIVE_SMS can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(smsReceiver, smsFilter, Manifest.permission.RECEIVE_SMS, null);
    }

    /**
     * Values other than 1, 2 and 3 update step but change nothing on screen.
     */
    public final void setStep(int s) {
        step = s;
        if (s == 1) {
            mobileLayout.setEnabled(true);
            nameLayout.setEnabled(true);
            nameLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            // Going back to step 1 erases the entered number but keeps the name.
            mobileField.setText("");
            nextButton.setText("درخواست ارسال کد فعالسازی");
            timerText.setVisibility(View.GONE);
            timer.cancel();
            sendAgainButton.setVisibility(View.GONE);
            changeNumberButton.setVisibility(View.GONE);
        }
        if (s == 2) {
            // At steps 2 and 3, the SMS receiver is registered only when permission is known to be
            // granted.
            if (smsPermitted)
                registerSmsReceiver();

            // SMS Verify
            mobileLayout.setEnabled(false);
            nameLayout.setEnabled(false);
            nameLayout.setError("");
            codeLayout.setVisibility(View.VISIBLE);
            nextButton.setText("ثبت کد فعالسازی");
            timerText.setVisibility(View.VISIBLE);
            // Calling start() again restarts the timer, so each entry into step 2 gives a fresh
            // three minutes.
            timer.start();
            sendAgainButton.setVisibility(View.GONE);
            changeNumberButton.setVisibility(View.GONE);
        }
        if (s == 3) {
            // SMS Verify
            if (smsPermitted)
                registerSmsReceiver();

            mobileLayout.setEnabled(false);
            nameLayout.setEnabled(false);
            nameLayout.setError("");
            codeLayout.setVisibility(View.VISIBLE);
            nextButton.setText("ثبت کد فعالسازی");
            timerText.setVisibility(View.GONE);
            // At step 3 the countdown is stopped and hidden, and resend and change-number become
            // visible.
            timer.cancel();
            sendAgainButton.setVisibility(View.VISIBLE);
            changeNumberButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so onFinish cannot call setStep on a destroyed activity, and the
        // receiver is unregistered only if it was registered.
        timer.cancel();
        if (smsReceiverRegistered)
            unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
}
