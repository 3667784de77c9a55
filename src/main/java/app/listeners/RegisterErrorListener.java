package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;

import ir.cyriren.arakland.P02_Register;

/**
 * Failure callback for a registration request. It passes the error's message to
 * showRegisterMessage.
 */
public class RegisterErrorListener implements a_2 {

    public final P02_Register register;

    public RegisterErrorListener(P02_Register register) {
        this.register = register;
    }

    @Override
    public void a(u error) {
        P02_Register.showRegisterMessage(register, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
    }
}
