/*
 * Reports a failed factor cancel request through P10_FactorInfo.showError with a fixed user
 * message and the Volley error text, the same handler the response listener uses.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P10_FactorInfo;

/**
 * Handles network errors when sending factor cancellation requests.
 */
public class FactorInfoVolleyErrorListener implements Response.ErrorListener {

    public final P10_FactorInfo factorInfo;

    public FactorInfoVolleyErrorListener(P10_FactorInfo factorInfoActivity) {
        this.factorInfo = factorInfoActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The factor status and cancel controls stay unchanged on a network failure.
        P10_FactorInfo.showError(factorInfo,
                "\u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                "volley error : " + error.getMessage());
    }
}
