package app.list;

import android.app.ProgressDialog;

import ir.cyriren.arakland.G;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener to confirm address deletion and send request to server
 */
public class DeleteAddressConfirmListener implements c.e.a.d_2 {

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

    /**
     * Runs when the user confirms. The progress dialog cannot be cancelled by the user, so it
     * stays until a response or error listener closes it.
     */
    @Override
    public void a(c.e.a.c_2 confirmDialog) {
        // Show progress dialog
        adapter.progressDialog = new ProgressDialog(adapter.context);
        adapter.progressDialog.setMessage("please wait ...");
        adapter.progressDialog.setCancelable(false);
        adapter.progressDialog.setCanceledOnTouchOutside(false);
        adapter.progressDialog.show();

        String tag = G.TAG;

        // Build JSON request
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("action", "userDeleteAddress");
            jsonRequest.put("id", addressId);
            // If no token is stored, an empty string is sent.
            jsonRequest.put("token", G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create response and error listeners
        c.a.b.q.b_2 responseListener = new DeleteAddressResponseListener(adapter, name, position);
        c.a.b.q.a_2 errorListener = new DeleteAddressErrorListener(adapter);

        // Send POST request (method 1)
        c.a.b.o jsonRequestObj = new c.a.b.x.g_2(
                1,
                "https://shop.example/app/user/",
                jsonRequest,
                responseListener,
                errorListener
        );
        jsonRequestObj.r = false;
        G.getInstance().addToRequestQueue(jsonRequestObj);

        // Dismiss confirmation dialog
        confirmDialog.a.dismiss();
    }
}
