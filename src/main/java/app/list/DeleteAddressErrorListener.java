/*
 * Turns any Volley failure on the delete request into AddressAdapter.showError, which closes the
 * progress dialog and shows a fixed toast.
 */
package app.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Listener for address deletion errors (network errors)
 */
public class DeleteAddressErrorListener implements Response.ErrorListener {

    public final AddressAdapter adapter;

    public DeleteAddressErrorListener(AddressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AddressAdapter.showError(adapter,
                "ارتباط با سرور با خطا همره بوده است.",
                "Volley Error:" + error.getMessage());
    }
}
