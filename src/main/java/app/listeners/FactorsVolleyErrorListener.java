/*
 * Routes a failed factor list request to P10_factors.showErrorAndHide with a fixed user message
 * and the Volley error text; P10_factors.isLoaded is not changed.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P10_factors;

/**
 * Handles network errors when fetching the factor list.
 */
public class FactorsVolleyErrorListener implements Response.ErrorListener {

    public final P10_factors factors;

    public FactorsVolleyErrorListener(P10_factors factorsActivity) {
        this.factors = factorsActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error message appears as null in the log detail.
        P10_factors.showErrorAndHide(factors,
                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!",
                "Volley Error:" + error.getMessage());
    }
}
