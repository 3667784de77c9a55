/*
 * Routes a failed Volley save-address request to P09_NewAddress.handleSaveResponse with a user
 * message and a log line that appends the Volley error's message, which prints as "null" when the
 * error has none.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P09_NewAddress;

public class NewAddressErrorListener implements Response.ErrorListener {

    public final P09_NewAddress newAddress;

    public NewAddressErrorListener(P09_NewAddress newAddress) {
        this.newAddress = newAddress;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "اطلاعات دریافت نشد!";
        String logMessage = "volley error : " + error.getMessage();
        P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);

    }
}
