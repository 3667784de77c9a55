/*
 * Handles the server's reply to saving a new address. A "repeat-error" result, other results
 * containing "error", a missing "result" and JSON failures each go to
 * P09_NewAddress.handleSaveResponse with their own message, and "token-error" opens the login
 * screen. Any other result counts as success: the progress dialog closes, the save button is
 * enabled again, P09_AddressList.refreshOnResume is set, a toast confirms the save and the screen
 * finishes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P09_AddressList;
import ir.cyriren.arakland.P09_NewAddress;
import ir.cyriren.arakland.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressResponseListener implements Response.Listener {

    public final P09_NewAddress newAddress;

    public NewAddressResponseListener(P09_NewAddress newAddress) {
        this.newAddress = newAddress;
    }

    @Override
    public void onResponse(Object cResponse) {
        JSONObject response = (JSONObject) cResponse;
        try {
            if (response.has("result")) {
                // This is an exact match tested before the contains checks, because "repeat-error"
                // also contains "error" and would otherwise get the generic failure message.
                if (response.getString("result").equals("repeat-error")) {
                    String message = "آدرس وارد شده تکراری است!";
                    String logMessage = "Reapeat error : " + response.getString("result");
                    P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);

                } else if (response.getString("result").contains("token-error")) {
                    Intent intent = new Intent(newAddress.getApplicationContext(), P02_Login.class);
                    newAddress.startActivity(intent);
                } else if (!response.getString("result").contains("error")) {
                    newAddress.progressDialog.dismiss();
                    // The button is enabled again before finishing, so it is not left disabled if
                    // this activity is shown again.
                    View btn = newAddress.findViewById(R.id.btn_save);
                    btn.setEnabled(true);
                    // AddressListResponseListener clears this static flag after rebuilding
                    // G.addresses. Setting it here marks the list as out of date once a save has
                    // succeeded.
                    P09_AddressList.refreshOnResume = true;
                    Toast.makeText(newAddress.getApplicationContext(), "اطلاعات با موفقیت ثبت گردید.", Toast.LENGTH_SHORT).show();
                    newAddress.finish();
                } else {
                    String message = "اطلاعات از سرور دریافت نشد.";
                    String logMessage = "error : " + response.getString("result");

                    P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);
                }
            } else {
                String message = "ارتباط با سرور نتیجه ای نداشت!";
                String logMessage = "no result : " + response.toString();

                P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "اطلاعات دریافت نشد!";
            String logMessage = "catch error : " + e.getMessage();
            P09_NewAddress.handleSaveResponse(newAddress, message, logMessage);
        }
    }
}
