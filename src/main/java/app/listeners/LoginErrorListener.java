package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;

import ir.cyriren.arakland.P02_Login;

/**
 * Failure callback for the login request. It passes the error's message to the login screen.
 */
public class LoginErrorListener implements a_2 {
    public final P02_Login login;

    public LoginErrorListener(P02_Login login) {
        this.login = login;
    }

    @Override
    public void a(u error) {
        P02_Login.showLoginMessage(login, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
    }
}
