/*
 * Handles the server's reply to checking an activation code for the given mobile number. Results
 * containing "error", "blocked" or "code-not-match" are reported through
 * P02_Register.showRegisterMessage. A "done" result in any case, with a "token" field present and
 * register.busy false, saves the token and the mobile number to preferences and replaces the
 * registration screen with the splash screen. Any other reply, a missing result or a JSON error
 * also ends in showRegisterMessage.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P01_Splash;
import ir.cyriren.arakland.P02_Register;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyResponseListener implements Response.Listener {

    /**
     * This is the number the code was sent to. It is kept from construction and written to
     * preferences only after the server accepts the code.
     */
    public final String mobile;
    public final P02_Register register;

    public RegisterVerifyResponseListener(P02_Register register, String mobile) {
        this.register = register;
        this.mobile = mobile;
    }

    @Override
    public void onResponse(Object cResponse) {

        JSONObject response = (JSONObject) cResponse;
        try {
            if (response.has("result")) {
                if (response.getString("result").contains("error")) {
                    String message = "ارتباط با سرور با خطا همراه بوده است.";
                    String logMessage = "error in response: " + response.getString("result");
                    P02_Register.showRegisterMessage(register, message, logMessage);

                } else if (response.getString("result").contains("blocked")) {
                    String message = "دسترسی شما به برنامه توسط مدیریت مسدود شده است.";
                    String logMessage = "user is banned";
                    P02_Register.showRegisterMessage(register, message, logMessage);

                } else if (response.getString("result").contains("code-not-match")) {
                    String message = "کد فعالسازی صحیح نیست!";
                    String logMessage = "code not match";
                    P02_Register.showRegisterMessage(register, message, logMessage);

                } else if (response.getString("result").equalsIgnoreCase("done") && response.has("token") && !register.busy) {

                    // busy is set before anything is saved, so a duplicate reply cannot write the
                    // preferences again or start a second splash screen.
                    register.busy = true;
                    G.prefs.savePreference("token", response.getString("token"));

                    G.prefs.savePreference("mobile", mobile);

                    register.finish();
                    Intent intent = new Intent(register.getApplicationContext(), P01_Splash.class);
                    register.startActivity(intent);

                } else {
                    String message = "ارتباط با سرور بدون پاسخ بوده است.";
                    String logMessage = "error in response";
                    P02_Register.showRegisterMessage(register, message, logMessage);
                }
            } else {
                String message = "ارتباط با سرور برقرار نشد.";
                String logMessage = "no value for result";
                P02_Register.showRegisterMessage(register, message, logMessage);

            }
        } catch (JSONException e) {

            e.printStackTrace();
            String message = "اطلاعات دریافت نشد!";
            String logMessage = "cath error : " + e.getMessage();
            P02_Register.showRegisterMessage(register, message, logMessage);
        }
    }
}
