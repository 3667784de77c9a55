/*
 * Reports a Volley failure on the registration screen through P02_Register.showRegisterMessage,
 * using the same user message and the error's message in the log line.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P02_Register;

public class RegisterFailureListener implements Response.ErrorListener {

    public final P02_Register register;

    public RegisterFailureListener(P02_Register register) {
        this.register = register;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        P02_Register.showRegisterMessage(register, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
    }
}
