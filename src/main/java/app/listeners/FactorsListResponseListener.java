/*
 * Turns the factor list reply into the shared G.factors list for P10_factors. A missing result or
 * any error result goes to showErrorAndHide, and token-error opens P02_Login. Every other result
 * counts as success: G.factors is rebuilt from data, isLoaded is set, the progress dialog closes
 * and showFactors draws the list.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import app.settings.TripleValues;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P10_factors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the factor list API.
 * Processes the list of factors and updates the UI.
 */
public class FactorsListResponseListener implements Response.Listener {

    public final P10_factors factors;

    public FactorsListResponseListener(P10_factors factorsActivity) {
        this.factors = factorsActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (!jsonResponse.has("result")) {
                P10_factors.showErrorAndHide(factors,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                        "no value for result");
            } else if (jsonResponse.getString("result").contains("token-error")) {
                // This must stay before the general error test because token-error contains error.
                factors.startActivity(new Intent(factors.context,
                        P02_Login.class));
            } else if (jsonResponse.getString("result").contains("error")) {
                P10_factors.showErrorAndHide(factors,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0627 \u062e\u0637\u0627 \u0647\u0645\u0631\u0627\u0647 \u0628\u0648\u062f\u0647 \u0627\u0633\u062a.",
                        "error in response:" + jsonResponse.toString());
            } else {
                // The list is cleared first, so a missing id, date or status in one entry throws
                // and leaves only the earlier factors, and isLoaded is not set.
                G.factors.clear();
                JSONArray dataArray = jsonResponse.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    TripleValues factor = new TripleValues();
                    factor.id = item.getString("id");
                    factor.date = item.getString("date");
                    factor.status = item.getString("status");
                    G.factors.add(factor);
                }
                // Set only after every entry parses; FactorInfoResponseListener clears it after a
                // cancel.
                P10_factors.isLoaded = true;
                factors.progressDialog.dismiss();
                P10_factors.showFactors(factors);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            P10_factors.showErrorAndHide(factors,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f!",
                    "catch Error:" + e.getMessage());
        }
    }
}
