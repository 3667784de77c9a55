/*
 * Reports a failed Volley login request through P02_Login.showLoginMessage, with a fixed user
 * message and a log line that appends the Volley error's message.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P02_Login;

public class LoginErrorListener implements Response.ErrorListener {
    public final P02_Login login;

    public LoginErrorListener(P02_Login login) {
        this.login = login;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        P02_Login.showLoginMessage(login, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
    }
}
