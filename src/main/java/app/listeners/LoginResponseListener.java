/*
 * Handles the server's reply to a login request. The "result" string is tested in turn for
 * "error", "blocked" and "pass-not-match", and each case is reported through
 * P02_Login.showLoginMessage. Otherwise a non-empty "token" together with a result of "done" in
 * any case is saved to preferences, the splash screen starts and the login screen closes. A
 * missing result, a missing or empty token and JSON parsing failures also end in showLoginMessage.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P01_Splash;
import ir.cyriren.arakland.P02_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener {

    public final P02_Login login;

    public LoginResponseListener(P02_Login login) {
        this.login = login;
    }

    @Override
    public void onResponse(Object cResponse) {
        JSONObject response = (JSONObject) cResponse;
        try {
            if (response.has("result")) {
                // This check runs first and returns, so no result containing "error" ever reaches
                // the blocked, password or token branches.
                if (response.getString("result").contains("error")) {
                    P02_Login.showLoginMessage(login,
                            "ارتباط با سرور با خطا همراه بوده است.",
                            "error in response");
                    return;
                }
                if (response.getString("result").contains("blocked")) {
                    String message = "دسترسی شما به برنامه توسط مدیریت مسدود شده است.";
                    String logMessage = "user is banned";
                    P02_Login.showLoginMessage(login, message, logMessage);
                }else if (response.getString("result").contains("pass-not-match")) {
                    String message = "نام کاربری یا رمز وارد شده صحیح نیست.";
                    String logMessage = "error in response";
                    P02_Login.showLoginMessage(login, message, logMessage);
                }else {
                    // has() guards getString, which throws JSONException for a missing key. A
                    // token that is present but empty is treated the same as a missing one.
                    if(response.has("token") && response.getString("token").length()!=0) {
                        // login.loading is set before navigating, so a second "done" reply that
                        // arrives while the screen is closing takes the else branch instead of
                        // saving the token and starting the splash screen a second time.
                        if (response.getString("result").equalsIgnoreCase("done") && !login.loading) {
                            login.loading = true;

                            String token = response.getString("token");

                            G.prefs.savePreference("token", token);

                            // The splash screen is started and this screen finished, so the back
                            // button does not lead back to login.
                            Intent intent = new Intent(login.getApplicationContext(), P01_Splash.class);
                            login.startActivity(intent);
                            login.finish();
                        }else {
                            String message = "ارتباط با سرور بدون پاسخ بوده است.";
                            String logMessage = "error in response";
                            P02_Login.showLoginMessage(login, message, logMessage);
                        }
                    }else {
                        String message = "توکن از سرور دریافت نشد.";
                        String logMessage = "error in response";
                        P02_Login.showLoginMessage(login, message, logMessage);
                    }
                }
            } else {
                String message = "ارتباط با سرور برقرار نشد.";
                String logMessage = "no value for result";
                P02_Login.showLoginMessage(login, message, logMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "اطلاعات دریافت نشد!";
            String logMessage = "cath error : " + e.getMessage();
            P02_Login.showLoginMessage(login, message, logMessage);
        }
    }


}
