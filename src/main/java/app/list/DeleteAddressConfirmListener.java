/*
 * Runs when the user confirms deleting an address. It shows a progress dialog stored on the
 * adapter, builds a JSON body with the action, the address id and the saved token, and queues a
 * POST through G.getInstance. It then closes the confirm dialog. Server replies go to
 * DeleteAddressResponseListener, which carries the name and position. Transport failures go to
 * DeleteAddressErrorListener.
 */
package app.list;

import android.app.ProgressDialog;

import app.ui.dialog.ConfirmDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.cyriren.arakland.G;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener to confirm address deletion and send request to server
 */
public class DeleteAddressConfirmListener implements ConfirmDialog.Listener {

    public final AddressAdapter adapter;
    public final String addressId;
    public final String name;
    public final int position;

    public DeleteAddressConfirmListener(AddressAdapter adapter, String addressId, String name, int position) {
        this.adapter = adapter;
        this.addressId = addressId;
        this.name = name;
        this.position = position;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        // Show progress dialog
        adapter.progressDialog = new ProgressDialog(adapter.context);
        adapter.progressDialog.setMessage("please wait ...");
        // Back presses and outside touches are ignored, so the dialog stays until a response or
        // error path closes it.
        adapter.progressDialog.setCancelable(false);
        adapter.progressDialog.setCanceledOnTouchOutside(false);
        adapter.progressDialog.show();

        // Build JSON request
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("action", "userDeleteAddress");
            jsonRequest.put("id", addressId);
            // When no token has been saved, an empty string is sent instead.
            jsonRequest.put("token", G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed; the request is still sent with
            // whatever fields were already added.
            e.printStackTrace();
        }

        // Create response and error listeners
        Response.Listener responseListener = new DeleteAddressResponseListener(adapter, name, position);
        Response.ErrorListener errorListener = new DeleteAddressErrorListener(adapter);

        // Send POST request (method 1)
        Request jsonRequestObj = new JsonObjectRequest(
                Request.Method.POST,
                "https://shop.example/app/user/",
                jsonRequest,
                responseListener,
                errorListener
        );
        // Caching is disabled so that each confirmation produces a real request to the server.
        jsonRequestObj.setShouldCache(false);
        G.getInstance().addToRequestQueue(jsonRequestObj);

        // Dismiss confirmation dialog
        confirmDialog.dialog.dismiss();
    }
}
