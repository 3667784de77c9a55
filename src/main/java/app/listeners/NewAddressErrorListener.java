package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;

import ir.cyriren.arakland.P09_NewAddress;

/**
 * Failure callback for the save request. It uses handleSaveResponse, so network failures and
 * failed replies are reported the same way.
 */
public class NewAddressErrorListener implements a_2 {

    public final P09_NewAddress newAddress;

    public NewAddressErrorListener(P09_NewAddress newAddress) {
        this.newAddress = newAddress;
    }

    @Override
    public void a(u error) {
        String message = "اطلاعات دریافت نشد!";
        String logMessage = "volley error : " + error.getMessage();
        P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);

    }
}
