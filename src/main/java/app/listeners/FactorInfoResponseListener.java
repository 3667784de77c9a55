/*
 * Applies the server reply to a factor cancel request on P10_FactorInfo. The result value picks
 * one branch: missing, unrecognised and error results go to showError, and token-error opens
 * P02_Login. A done result updates the static factor's status text and icon, hides the cancel
 * controls and marks P10_factors as not loaded. After any branch, a status field in the reply
 * overrides the factor status and updates the same views. JSON failures are reported through
 * showError.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P10_FactorInfo;
import ir.cyriren.arakland.P10_factors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the factor cancellation API.
 * Processes different response types and updates the UI accordingly.
 */
public class FactorInfoResponseListener implements Response.Listener {

    public final P10_FactorInfo factorInfo;

    public FactorInfoResponseListener(P10_FactorInfo factorInfoActivity) {
        this.factorInfo = factorInfoActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (!jsonResponse.has("result")) {
                P10_FactorInfo.showError(factorInfo,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                        "no value for result" + jsonResponse.toString());
            } else if (jsonResponse.getString("result").contains("token-error")) {
                // This is checked ahead of the general error test because token-error contains
                // error.
                factorInfo.startActivity(new Intent(factorInfo.getApplicationContext(), P02_Login.class));
            } else if (jsonResponse.getString("result").contains("error_status")) {
                // error_status also contains error, so this branch must stay before the general
                // one. Clearing isLoaded marks the factor list as out of date, and the log detail
                // is left empty here.
                P10_factors.isLoaded = false;
                P10_FactorInfo.showError(factorInfo,
                        "\u0641\u0627\u06a9\u062a\u0648\u0631 \u062a\u0648\u0633\u0637 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062a\u0627\u0654\u06cc\u06cc\u062f \u0634\u062f\u0647 \u0648 \u0646\u0645\u06cc \u062a\u0648\u0627\u0646 \u0622\u0646 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f.",
                        "");
            } else if (jsonResponse.getString("result").contains("error")) {
                P10_FactorInfo.showError(factorInfo,
                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644 \u0646\u06af\u0631\u062f\u06cc\u062f!",
                        "result has error : " + jsonResponse.getString("result"));
            } else if (jsonResponse.getString("result").contains("done")) {
                G.helper.showMessage(factorInfo,
                        "\u0641\u0627\u06a9\u062a\u0648\u0631 \u0628\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u06a9\u0646\u0633\u0644 \u06af\u0631\u062f\u06cc\u062f.");
                factorInfo.progressDialog.dismiss();
                // The status string is set locally rather than read from the reply, and the text
                // view, icon and cancel layout are updated from it.
                P10_FactorInfo.factor.status = "\u06a9\u0627\u0631\u0628\u0631 \u0641\u0627\u06a9\u062a\u0648\u0631 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.";
                factorInfo.statusText.setText("\u0648\u0636\u0639\u06cc\u062a \u0633\u0641\u0627\u0631\u0634 : " + P10_FactorInfo.factor.status);
                factorInfo.updateStatusIcon(P10_FactorInfo.factor.status);
                factorInfo.cancelLayout.setVisibility(View.GONE);
                // FactorsListResponseListener sets this flag after a load, so clearing it here
                // marks the list as outdated after the cancel.
                P10_factors.isLoaded = false;
            } else {
                P10_FactorInfo.showError(factorInfo,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                        "unkown error : " + jsonResponse.toString());
            }
            // This runs after every branch above that does not throw, including the error
            // branches. For example, a reply such as {"result":"error_status","status":"X"} shows
            // the error, then sets the status to X and hides the cancel layout.
            if (jsonResponse.has("status")) {
                P10_FactorInfo.factor.status = jsonResponse.getString("status");
                factorInfo.statusText.setText("\u0648\u0636\u0639\u06cc\u062a \u0633\u0641\u0627\u0631\u0634 : " + P10_FactorInfo.factor.status);
                factorInfo.updateStatusIcon(P10_FactorInfo.factor.status);
                factorInfo.cancelLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Reached also when reading status fails, and any views changed earlier in this call
            // keep their new values.
            e.printStackTrace();
            P10_FactorInfo.showError(factorInfo,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!",
                    "cath error : " + e.getMessage());
        }
    }
}
