/*
 * Turns a failed Volley request for the address list into a call to
 * P09_AddressList.handleAddressResponse, which also receives the bad replies from
 * AddressListResponseListener, passing a user message and a log line built from the Volley error's
 * message.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P09_AddressList;

public class AddressListErrorListener implements Response.ErrorListener {

    public final P09_AddressList addressList;

    public AddressListErrorListener(P09_AddressList addressList) {
        this.addressList = addressList;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "اطلاعات دریافت نگردید!";
        String logMessage = "Volley Error:" + error.getMessage();
        P09_AddressList.handleAddressResponse(addressList, message, logMessage);

    }
}
