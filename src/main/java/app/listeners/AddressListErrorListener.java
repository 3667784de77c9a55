package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;

import ir.cyriren.arakland.P09_AddressList;

/**
 * Failure callback for the address list request. It goes through handleAddressResponse like a
 * failed reply does.
 */
public class AddressListErrorListener implements a_2 {

    public final P09_AddressList addressList;

    public AddressListErrorListener(P09_AddressList addressList) {
        this.addressList = addressList;
    }

    @Override
    public void a(u error) {
        String message = "اطلاعات دریافت نگردید!";
        String logMessage = "Volley Error:" + error.getMessage();
        P09_AddressList.handleAddressResponse(addressList, message, logMessage);

    }
}
