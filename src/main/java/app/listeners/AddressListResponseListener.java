/*
 * Parses the server's JSON reply for the address list. A "token-error" result opens the login
 * screen. A result containing "done" replaces the contents of G.addresses with ConnectionInfo
 * items built from the "data" array. Other results containing "error", a missing "result" and JSON
 * failures go to P09_AddressList.handleAddressResponse. After a rebuild it dismisses the progress
 * dialog, redraws the list through setupRecyclerView and clears the static refreshOnResume flag,
 * which NewAddressResponseListener sets after an address is saved.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P09_AddressList;

import app.settings.ConnectionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds G.addresses from the server's address list and shows it.
 */
public class AddressListResponseListener implements Response.Listener {

    public final P09_AddressList addressList;

    public AddressListResponseListener(P09_AddressList addressList) {
        this.addressList = addressList;
    }


    @Override
    public void onResponse(Object cResponse) {
        JSONObject response = (JSONObject) cResponse;
        try {
            if (response.has("result")) {

                // The "token-error" test must come before the general "error" test, because
                // "token-error" also contains "error" and would otherwise be reported as a failed
                // load instead of sending the user to login.
                if (response.getString("result").contains("token-error")) {
                    Intent intent = new Intent(addressList.context, P02_Login.class);
                    addressList.context.startActivity(intent);
                } else if (!response.getString("result").contains("error")) {
                    if (response.getString("result").contains("done")) {
                        // Clearing before the loop means a "done" reply whose data array is empty
                        // leaves G.addresses empty rather than keeping the previous entries.
                        G.addresses.clear();

                        JSONArray historyJson = response.getJSONArray("data");
                        for (int i = 0; i < historyJson.length(); i++) {
                            JSONObject objectJson = historyJson.getJSONObject(i);

                            ConnectionInfo info = new ConnectionInfo();
                            // A selected value of "1" marks the chosen entry.
                            info.id = objectJson.getString("address_id");
                            info.content = objectJson.getString("content");

                            // a single address, or the one saved before, is marked as selected
                            if (historyJson.length() == 1) {
                                // With exactly one address, its content is also stored as the
                                // "address" preference, so later replies can still mark it through
                                // the comparison below after more addresses exist.
                                G.prefs.savePreference("address", objectJson.getString("content"));

                                info.selected = "1";
                            } else if (objectJson.getString("content").equalsIgnoreCase(G.prefs.preferences.getString("address", ""))) {
                                info.selected = "1";
                            }

                            G.addresses.add(info);
                        }


                        // The dialog is dismissed only on this success path; the error paths leave
                        // it to handleAddressResponse.
                        addressList.progressDialog.dismiss();
                        P09_AddressList.setupRecyclerView(addressList);
                        // Reset after a successful rebuild so that the flag only asks for a reload
                        // again once NewAddressResponseListener sets it after the next save.
                        P09_AddressList.refreshOnResume = false;
                    }
                } else {
                    String message = "اطلاعات دریافت نشد.";
                    String logMessage = "result Error:" + response.getString("result");
                    P09_AddressList.handleAddressResponse(addressList, message, logMessage);

                }
            } else {
                String message = "اطلاعات دریافت نشد.";
                String logMessage = "no result value:" + response.toString();
                P09_AddressList.handleAddressResponse(addressList, message, logMessage);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "اطلاعات دریافت نشد!";
            String logMessage = "catch Error:" + e.getMessage();
            P09_AddressList.handleAddressResponse(addressList, message, logMessage);
        }
    }
}
