/*
 * Runs when the user confirms cancelling the order shown on P10_FactorInfo. It posts a JSON cancel
 * request with the order code, the action and the stored token, routes the reply to the FactorInfo
 * response and error listeners, and closes the confirm dialog.
 */
package app.listeners;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P10_FactorInfo;

import app.ui.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation listener for cancelling a factor order.
 * Sends the cancel request to the server and closes the dialog.
 */
public class FactorCancelConfirmListener implements ConfirmDialog.Listener {

    public final P10_FactorInfo factorInfo;

    public FactorCancelConfirmListener(P10_FactorInfo factorInfoActivity) {
        this.factorInfo = factorInfoActivity;
    }

    @Override
    public void onClick(ConfirmDialog dialog) {
        // The code comes from the static P10_FactorInfo.factor, so that field must be set before
        // the dialog is confirmed.
        String orderCode = P10_FactorInfo.factor.code;
        factorInfo.progressDialog.show();

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("code", orderCode);
            requestData.put("action", "userCancelFactor");
            requestData.put("token",
                    G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FactorInfoResponseListener responseListener = new FactorInfoResponseListener(factorInfo);
        FactorInfoVolleyErrorListener errorListener = new FactorInfoVolleyErrorListener(factorInfo);
        Request jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "https://store.example/app/user/",
                requestData, responseListener, errorListener);
        // Caching is turned off so the cancel always goes to the server.
        jsonRequest.setShouldCache(false);
        G.getInstance().addToRequestQueue(jsonRequest);

        // The dialog closes as soon as the request is queued; the reply arrives later through the
        // listeners.
        dialog.dialog.dismiss();
    }
}
