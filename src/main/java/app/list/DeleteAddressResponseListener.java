/*
 * Handles the server's JSON reply to an address deletion by testing its "result" string. A missing
 * result or one containing "error" goes to AddressAdapter.showError. One containing "token-error"
 * cancels the progress dialog and opens P02_Login. One containing "done" removes the captured
 * position from both lists and clears the stored address if it matched.
 */
package app.list;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for address deletion response from server
 */
public class DeleteAddressResponseListener implements Response.Listener {

    public final AddressAdapter adapter;
    public final String addressName;
    public final int position;

    public DeleteAddressResponseListener(AddressAdapter adapter, String addressName, int position) {
        this.adapter = adapter;
        this.addressName = addressName;
        this.position = position;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        try {
            if (!jsonObject.has("result")) {
                AddressAdapter.showError(adapter,
                        "ارتباط با سرور برقرار نگردید.",
                        "no result value:" + jsonObject.toString());
                return;
            }

            String result = jsonObject.getString("result");
            // "token-error" is tested first because it also contains "error" and would otherwise
            // be handled as a generic failure.
            if (result.contains("token-error")) {
                adapter.progressDialog.cancel();
                adapter.context.startActivity(new Intent(adapter.context, P02_Login.class));
            } else {
                if (result.contains("error")) {
                    AddressAdapter.showError(adapter,
                            "ارتباط با سرور با خطا همراه بود.",
                            "result Error:" + result);
                } else {
                    if (!result.contains("done")) {
                        return;
                    }
                    // Deletion successful
                    if (G.prefs.preferences.getString("address", "").equalsIgnoreCase(addressName)) {
                        G.prefs.savePreference("address", "");
                    }

                    // Remove item from lists
                    adapter.items.remove(position);
                    // The same index is removed from both lists, so items and G.addresses must
                    // stay in the same order.
                    G.addresses.remove(position);
                    adapter.notifyDataSetChanged();
                }
                adapter.progressDialog.cancel();
            }

        } catch (JSONException e) {
            // A parse failure ends the same way as the other failures: the progress dialog closes
            // and a toast appears.
            AddressAdapter.showError(adapter,
                    "ارتباط با سرور برقرار نشد.",
                    "catch Error:" + e.getMessage());
        }
    }
}
